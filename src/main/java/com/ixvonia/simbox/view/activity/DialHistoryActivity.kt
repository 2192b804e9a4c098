/*
 * Shows the call history of one SIM card, picked by the "imsi" extra, for either one contact
 * (ContactEntity.TAGID extra) or one normalized number, read through a single LoaderManager cursor
 * loader. initView(savedInstanceState) reads the offline flag, builds the toolbar, adapter and
 * status layout, then initEvent reads the intent extras and calls loadData to start the loader.
 * onCreateLoader picks the query by whether a contact key was given, and onLoadFinished swaps the
 * cursor into the adapter and toggles the empty or success layout and the delete bar. onResume,
 * EventBus events and delete-all all reload through refreshData, which restarts the loader. Item
 * clicks place a call unless offline, and long clicks open a dialog to delete one record, copy the
 * number or send call-quality feedback.
 */
package com.ixvonia.simbox.view.activity

import android.content.ClipboardManager
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.DialHistoryAdapter
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.DialHistoryContactsPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.dialog.DialingHistoryRecordDialog
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.widget.RxDialogSureCancel
import com.ixvonia.simbox.widget.statuslayoutmanager.OnStatusChildClickListener
import com.ixvonia.simbox.widget.statuslayoutmanager.StatusLayoutManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_dial_history.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialHistoryActivity:BaseMvpActivity<DialHistoryActivity,DialHistoryContactsPresenter>(), LoaderManager.LoaderCallbacks<Cursor> {


    var mAdapter: DialHistoryAdapter? = null
    private var mNumber: String? = null
    private var mContactKey: String? = null
    var normalizedNumber:String = ""
    var imsi:String? = null
    var isOffline = false;

    private var statusLayoutManager: StatusLayoutManager? = null
    /**
     * The one loader id this activity uses; each loader callback throws for any other id.
     */
    private var mLoaderID:Int = Int.MAX_VALUE

    override fun getPresenterClass(): Class<DialHistoryContactsPresenter> {
        return DialHistoryContactsPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_dial_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        isOffline = intent.getBooleanExtra("isOffline", false)
        // initView() must run first, because initEvent calls statusLayoutManager with !!, which is
        // only assigned there.
        initView()
        initEvent()
    }


    fun initView() {
        //开启沉浸式（黑色图标、文字）
        StatusBarUtil.StatusBarLightMode(this)
        //顶部导航栏
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        mToolBar.setTitle(getString(R.string.dial_history_detail))

        mAdapter = DialHistoryAdapter(this,null)
        mRecyclerView?.adapter = mAdapter
        statusLayoutManager = StatusLayoutManager.Builder(mRecyclerView!!)
                .setDefaultEmptyText(R.string.empty_dialing_hisotry)
                .setDefaultEmptyImg(R.mipmap.empty_dialing_history)
                .setDefaultEmptyClickViewVisible(false)
                .setOnStatusChildClickListener(object :OnStatusChildClickListener{
                    override fun onEmptyChildClick(view: View) {
                    }

                    override fun onErrorChildClick(view: View) {
                    }

                    override fun onCustomerChildClick(view: View) {
                    }
                })
                .build()
    }

    fun initEvent() {
        // The loading layout stays until onLoadFinished replaces it, or until loadData shows the
        // empty layout when there is no imsi.
        statusLayoutManager!!.showLoadingLayout()
        mContactKey = intent.getStringExtra(ContactEntity.TAGID)
        mNumber = intent.getStringExtra("number")

        // normalizedNumber is only read from the intent when no contact key was given, because
        // only the number-based query in onCreateLoader binds it.
        if(mContactKey ==null){
            // The extra key is the raw column name of CallLogModel_Table.normalizedNumber, so
            // callers must put the number under that same name.
            normalizedNumber = intent.getStringExtra(CallLogModel_Table.normalizedNumber.nameAlias.nameRaw()) as String  //号码
        }
        imsi = intent.getStringExtra("imsi")

        if(imsi == null || TextUtils.isEmpty(imsi)){
            Timber.e("imsi: is  null or '' ")
        }else{
            Timber.e("imsi:"+imsi)
        }

        if(mNumber == null || TextUtils.isEmpty(mNumber)){
            Timber.e("mNumber: is  null or '' ")
        }else{
            Timber.e("mNumber:"+mNumber)
        }

        if(normalizedNumber == null || TextUtils.isEmpty(normalizedNumber)){
            Timber.e("normalizedNumber: is  null or '' ")
        }else{
            Timber.e("normalizedNumber:"+normalizedNumber)
        }
        Timber.e("mContactKey:"+mContactKey)

        loadData()

        //发起语音
        mRecyclerView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (isOffline){
                return@OnItemClickListener
            }
            val historyData = mAdapter?.getItemData(position)
            if (historyData != null) {
                // The call manager takes the row's number and imsi under the keys "phone_num" and
                // "phone_imsi"; both fields must be non-null here because of the !! operators.
                val phoneReal = HashMap<String, String>()
                phoneReal["phone_num"] = historyData.number!!
                phoneReal["phone_imsi"] = historyData.imsi!!
                // The subscription is added to mCompositeDisposable; both the result and any error
                // are only logged.
                mCompositeDisposable?.add(SimCallManager.checkAndCall(mActivity, phoneReal)
                        .subscribe(Consumer<Boolean> { isCall: Boolean -> Timber.d("checkAndCall=$isCall") }, Consumer<Throwable> { throwable: Throwable -> Timber.d("checkAndCall=$throwable") })
                )
            }
        }

        mRecyclerView?.setOnItemLongClickListener { parent, view, position, id ->
            val item = mAdapter!!.getItem(position)
            if (item != null) {
                // The presenter decides from the row and its position whether the dialog offers
                // the call-quality feedback entry.
                val isShowCallQualityFeedback = mPresenter?.checkShowCallQualityFeedback(item, position)!!
                DialingHistoryRecordDialog(mActivity, item.contactName, item.number,
                        isOffline, isShowCallQualityFeedback)
                        .setOnDelHistoryRecordListener(object : DialingHistoryRecordDialog.OnDelHistoryRecordListener{
                            override fun onDelHistoryRecord() {
                                // Single records are deleted by their startTime, which is also the
                                // GROUP BY key of the query, after a second confirmation in
                                // isDelRecord.
                                isDelRecord(item.startTime!!)
                            }
                            override fun onCopyNumber() {
                                CopyToClipboard(mActivity,item.number!!)
                            }
                            override fun onCallQualityFeedback() {
                                // CallQualityFeedbackActivity receives the row's qosId, dialStatus
                                // and token along with the fixed type "TYPE_HISTORY"; dialStatus
                                // must be non-null.
                                val args = Bundle()
                                args.putString("type", "TYPE_HISTORY");
                                args.putString("QOSID", item.qosId);
                                args.putInt("CURRENT_DIAL_TYPE", item.dialStatus!!);
                                args.putString("CURRENT_DIAL_TOKEN", item.token);
                                ActivityUtils.startActivity(args, CallQualityFeedbackActivity::class.java)
                            }
                        })
            }
            // Returning true consumes the long press, so the item click listener does not also
            // fire and start a call.
            true
        }

        mRlDel.setOnClickListener({
            isDelete()
        })
    }

    //复制到粘贴板
    fun CopyToClipboard(context: Context, text: String) {
        val clipboardManager: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.text = text
        // showError only shows a short toast; here it confirms the copy.
        showError(getString(R.string.copy_clipe_ok))
    }


    /**
     * With no imsi the loader never starts, so mLoaderManagerInit stays false, onResume never
     * reloads, and the empty layout is shown.
     */
    private fun loadData() {
        if(imsi == null || TextUtils.isEmpty(imsi)){
            statusLayoutManager!!.showEmptyLayout()
            return  //卡信息为null，不处理
        }
        // Both branches start the same loader. The choice between contact key and number is made
        // in onCreateLoader from mContactKey, so the branches differ only in their log text.
        if(mNumber != null && !TextUtils.isEmpty(mNumber)){
            supportLoaderManager.initLoader(mLoaderID, null /* args */, this)
            Timber.e("loadData:mPresenter?.getHistorys(mNumber!!, imsi!!)"+mNumber+"="+imsi)
            // This flag lets onResume restart the loader; it is never set when loadData returned
            // early for a missing imsi.
            mLoaderManagerInit = true
        }else{
            supportLoaderManager.initLoader(mLoaderID, null /* args */, this)
            Timber.e("loadData:mPresenter?.getHistorys(mRowId, imsi!!)"+mContactKey+"="+imsi)
            mLoaderManagerInit = true
        }
    }
    private var mLoaderManagerInit = false
    override fun onResume() {
        super.onResume()
        if(mLoaderManagerInit){
            refreshData()
        }
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun isDelete(){
        val rxDialogSureCancel=RxDialogSureCancel(mContext)
        rxDialogSureCancel.setContent(getString(R.string.ask_dial_history_detail))
        rxDialogSureCancel.title = ""
        rxDialogSureCancel.sureView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                rxDialogSureCancel.cancel()
                //提交
                if(imsi != null && !TextUtils.isEmpty(imsi)){
                    // The presenter deletes the calls whose ids the adapter currently holds, so
                    // only the rows on screen are removed; getCallIds() must not return null.
                    mPresenter?.deleteAll(mAdapter?.getCallIds()!!,imsi!!)
                }
                // deleteAllFinish runs whether or not deleteAll was called.
                deleteAllFinish()
            }
        })
        rxDialogSureCancel.cancelView.setOnClickListener {
            rxDialogSureCancel.cancel()
        }
        rxDialogSureCancel.show()
    }
    //删除全部历史记录后，通知刷新数据
    fun deleteAllFinish(){
        // The reload is only requested here. The empty layout and hidden delete bar set below show
        // at once, and onLoadFinished later corrects them from the real result.
        refreshData()
        //通知列表刷新数据
        EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
        EventBusUtil.post( FireGlobalEvent("updateContact"))
        statusLayoutManager!!.showEmptyLayout()
        mRlDel.visibility = View.GONE
    }

    fun isDelRecord(startTime:String){
        val rxDialogSureCancel=RxDialogSureCancel(mContext)
        rxDialogSureCancel.title = ""
        rxDialogSureCancel.setContent(getString(R.string.ask_del_history_record))
        rxDialogSureCancel.cancelView?.setOnClickListener {
            rxDialogSureCancel.cancel()
        }
        rxDialogSureCancel.sureView?.setOnClickListener {
            rxDialogSureCancel.cancel()
            //提交
            if(!TextUtils.isEmpty(imsi)){
                // Unlike isDelete, this path does not call refreshData itself after deleting.
                mPresenter?.delRecord(startTime,imsi!!)
            }
        }
        rxDialogSureCancel.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregister in onDestroy, so the @Subscribe handlers
        // only run while the activity exists.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)

        // Destroying the loader ends the cursor-loading work tied to mLoaderID when the screen
        // goes away.
        supportLoaderManager.destroyLoader(mLoaderID);
    }

    /**事件广播**/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent){
        // Only the "kNotifi_call_reload" key triggers a reload; every other key is ignored,
        // including the "updateContact" this class posts itself.
        when( event.key ){
            "kNotifi_call_reload"->{
                refreshData()
            }
        }
    }

    /**事件广播**/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeSwitch(event: DataChange.DataChangeSwitch){
        // Any DataChangeSwitch reloads the list, whatever change it carries.
        refreshData()
    }

    /**更新数据**/
    fun refreshData(){
        // restartLoader drops the current loader and calls onCreateLoader again, so the query
        // re-runs with the current imsi, contact key and number.
        supportLoaderManager.restartLoader(mLoaderID, null /* args */, this);
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id != mLoaderID) {
            throw UnsupportedOperationException("Unknown loader id: " + id)
        }
        var cursor:Cursor
        if(mContactKey != null){
            // Takes dialHistory rows for this imsi and left-joins them by normalizedNumber to a
            // subquery that maps phone numbers to contacts and their cardContact imsi. Calls with
            // no matching contact still appear, with null name, photo and spell columns. GROUP BY
            // startTime keeps one row per call start time, and the rows are ordered newest first.
            cursor = DbHelper3.getInstance().databaseWrapper.rawQuery("SELECT\n\tC.countryCode,\n\tC.number,\n\tC.normalizedNumber,\n\tC.dialStatus,\n\tC.duration,\n\tC.startTime,\n\tC.token,\n\tC.imsi,\n\tC.qosId,\n\tD.contactKey,\n\tD.contactName,\n\tD.photoName,\n\tD.spell,\n\tD.simplifiedSpell\nFROM\n\tdialHistory AS C\n\tLEFT JOIN (\n\tSELECT\n\t\tB.contactKey AS contactKey,\n\t\tB.contactName AS contactName,\n\t\tA.number AS number,\n\t\tA.countryCode AS countryCode,\n\t\tA.normalizedNumber AS normalizedNumber,\n\t\tC.imsi AS Cimsi,\n\t\tB.photoName AS photoName,\n\t\tB.spell AS spell,\n\t\tB.simplifiedSpell AS simplifiedSpell \n\tFROM\n\t\tphone A\n\t\tLEFT OUTER JOIN contact B ON A.contactKey = B.contactKey \n\t\tLEFT OUTER JOIN cardContact C ON C.contactKey = B.contactKey \n\tWHERE\n\t\tCimsi =?"
                    + "\n\t) AS D USING ( normalizedNumber ) \nWHERE\n\timsi =?"
                    + " \n  AND (contactKey =?"
                    + " )\n  GROUP BY startTime ORDER BY startTime DESC;",
                    arrayOf(imsi.toString(), imsi.toString(), mContactKey.toString()))
        }else{
            cursor = DbHelper3.getInstance().databaseWrapper.rawQuery("SELECT\n\tC.countryCode,\n\tC.number,\n\tC.normalizedNumber,\n\tC.dialStatus,\n\tC.duration,\n\tC.startTime,\n\tC.token,\n\tC.imsi,\n\tC.qosId,\n\tD.contactKey,\n\tD.contactName,\n\tD.photoName,\n\tD.spell,\n\tD.simplifiedSpell\nFROM\n\tdialHistory AS C\n\tLEFT JOIN (\n\tSELECT\n\t\tB.contactKey AS contactKey,\n\t\tB.contactName AS contactName,\n\t\tA.number AS number,\n\t\tA.countryCode AS countryCode,\n\t\tA.normalizedNumber AS normalizedNumber,\n\t\tC.imsi AS Cimsi,\n\t\tB.photoName AS photoName,\n\t\tB.spell AS spell,\n\t\tB.simplifiedSpell AS simplifiedSpell \n\tFROM\n\t\tphone A\n\t\tLEFT OUTER JOIN contact B ON A.contactKey = B.contactKey \n\t\tLEFT OUTER JOIN cardContact C ON C.contactKey = B.contactKey \n\tWHERE\n\t\tCimsi =?"
                    + "\n\t) AS D USING ( normalizedNumber ) \nWHERE\n\timsi =?"
                    + " \n  AND (normalizedNumber =?"
                    + " )\n  GROUP BY startTime ORDER BY startTime DESC;",
                    arrayOf(imsi.toString(), imsi.toString(), normalizedNumber))
        }
        // The cursor is already built here and is handed to MultiCursorLoader rather than being
        // queried inside the loader.
        return MultiCursorLoader(mActivity,cursor,null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (loader.id != mLoaderID) {
            throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }

        // A null, empty or closed cursor clears the adapter and hides the delete bar, so
        // delete-all is never offered for an empty list.
        if(data == null || data.count <= 0 || data.isClosed){
            mAdapter?.swapCursor(null);
            statusLayoutManager!!.showEmptyLayout()
            mRlDel.visibility = View.GONE
        } else {
            Timber.e("has data:"+data.count)
            // The cursor is moved to its first row before it goes to the adapter.
            data.moveToFirst()
            mAdapter?.swapCursor(data);
            statusLayoutManager!!.showSuccessLayout()

            // The delete-all bar is shown only when the list has data and the screen is not
            // offline.
            if(!isOffline){
                mRlDel.visibility = View.VISIBLE
            }else{
                mRlDel.visibility = View.GONE
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        if (loader.id != mLoaderID) {
            throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }
        // Dropping the cursor keeps the adapter from reading it after the loader resets.
        mAdapter?.swapCursor(null);
    }

}
