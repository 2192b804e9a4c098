/*
 * Lets the user tick device contacts and hands their contact ids, together with the "imsi" intent
 * extra, to the presenter's bindContactsToCards. Startup runs in a fixed order: read the extra and
 * derive a country code, set up the views, attach the listeners, then reset the selection and ask
 * the presenter whether system contacts exist. showSysData starts loader 1, which queries the
 * contacts table; onLoadFinished then builds the adapter or swaps its cursor. Tick state lives in
 * the adapter's selectedMap (position to checked) and selectContactsIdSet, and both the select-all
 * button and item clicks keep them and the footer count in step. The letter sidebar and list
 * scrolling stay in sync through the adapter's section mapping.
 */
package com.ixvonia.simbox.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.MultiSelectSysContactAdapter
import com.ixvonia.simbox.constants.RequestCode
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SelectSysContactPresenter
import com.ixvonia.simbox.util.MccTable
import com.ixvonia.simbox.util.SingleThreadPool
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.readyGoForResult
import com.ixvonia.simbox.view.custom.EmptyView

import kotlinx.android.synthetic.main.activity_select_sys_contact.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import libcore.icu.HanziToPinyin

/**
 * Acts as its own click, item-click and cursor-loader callback, so every list event and contact
 * query result comes back to this one instance.
 */
class SelectSysContactActivity : BaseMvpActivity<SelectSysContactActivity, SelectSysContactPresenter>(), View.OnClickListener,
        AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>{


    /**
     * Stays null until the first non-empty cursor arrives, so each path that reads it checks for
     * null first.
     */
    private var adapter: MultiSelectSysContactAdapter? = null
    var mProgressDialog: ProgressDialog? = null

    /**
     * Sidebar letters, with "#" first, handed to mSideBar2 in initView and again when the adapter
     * is first created.
     */
    var alphabetArray:Array<String> = arrayOf<String>("#","A","B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W",
            "X", "Y", "Z")
    /**
     * Starting at -1, which no list position can equal, makes the first onScroll always update the
     * sidebar.
     */
    private var lastFirstVisibleItem = -1 //当前第一个可见的item

    // The sort column at index 2 is replaced in onCreateLoader on Android 4.4 or greater
    private var mProjection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.SORT_KEY_PRIMARY,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.LOOKUP_KEY)

    private var  selectedImsis:ArrayList<String> = ArrayList()
    /**
     * Kept whenever the imsi extra is empty or the country lookup throws.
     */
    var countryCode:Int = 86
    var imsi:String = ""

    override fun getPresenterClass(): Class<SelectSysContactPresenter> = SelectSysContactPresenter::class.java
    /**
     * The order matters: loadData calls into the presenter, so the views and listeners must
     * already exist when it runs.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initData()
        initView()
        initEvent()
        loadData()
    }

    private fun initView() {
        mSideBar2.setLetters(alphabetArray)
        mSideBar2.setTextView(mTvHint)
        varyViewHelper?.bindView(mRlContent)

        mProgressDialog = ProgressDialog(this).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setTitle(R.string.sync_contacts)
        }
        // Returning true on the first back-key press consumes it, so back does not close the
        // dialog.
        mProgressDialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event!=null && event.repeatCount == 0 })
    }

    private fun initData(){
        // If the extra is missing, imsi stays empty and the country code keeps its default.
        imsi =intent.getStringExtra("imsi")
        if(!TextUtils.isEmpty(imsi)){
            try {
                // Takes the first three digits as the mobile country code, e.g. "31026..." gives
                // "310". Any failure here, from a short string to an unknown code, lands in the
                // catch and leaves countryCode unchanged.
                var mcc = imsi.substring(0,3)
                var iso = MccTable.isoForMcc(Integer.valueOf(mcc))
                val cCPCountry = CCPCountry.getCountryForNameCodeFromLibraryMasterList(SimboxApp.instance, CountryCodePicker.Language.CHINESE_SIMPLIFIED, iso)
                countryCode = Integer.parseInt(cCPCountry.phoneCode)
                tvDefultCountryCode.text = "+"+countryCode
                Timber.e("cCPCountry:"+cCPCountry.toString())
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    private fun initEvent() {
        mTvSelectedCancel.setOnClickListener{
            finish()
        }
        mListview.onItemClickListener = this
        tvDone.setOnClickListener(this)
        mTvSelect.setOnClickListener(this)
        varyViewHelper?.emptyView?.processContacts{ }
        // The adapter lookup runs inside a coroutine, and the list only jumps when it returns a
        // real position; null (no adapter yet) and -1 are both ignored.
        mSideBar2.setOnTouchingLetterChangedListener { s, sectionPosition ->
            mainScope.launch {
                var position = async {  adapter?.getPositionForSection(sectionPosition) }.await()
                withContext(Dispatchers.Main){
                    if (position != null) {
                        if (position != -1) {
                            mListview.setSelection(position)
                        }
                    }
                }
            }
        }
        mListview.setOnScrollListener(object :AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            // Fires on every scroll frame. The section is recomputed each time, but the sidebar
            // highlight only changes when the first visible row changes.
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (adapter == null) return
                mainScope.launch {
                    val section: Int = async {  adapter!!.getSectionForPosition(firstVisibleItem) }.await()
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        mSideBar2.setChoosePosition(section)
                    }
                    lastFirstVisibleItem = firstVisibleItem
                }
            }
        })
        llDefultCountryCode.setOnClickListener{
            // The chosen code comes back through onActivityResult under the same request code.
            readyGoForResult(Intent(this, SelectCountryCodeActivity::class.java), RequestCode.START_COUNTRY_CODE_PAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == RequestCode.START_COUNTRY_CODE_PAGE && resultCode == Activity.RESULT_OK){
            // Falls back to 86 when the result carries no COUNTRY_CODE extra. Only the label
            // changes here; countryCode is left as it is.
            val code = data?.getIntExtra("COUNTRY_CODE",86).toString()
            tvDefultCountryCode.text = "+"+code
        }
    }

    /**
     * Passing an empty list clears any earlier selection before the presenter is queried. The pool
     * task only calls HanziToPinyin.getInstance and uses no result.
     */
    private fun loadData(){
        showImisSelected(ArrayList())
        varyViewHelper?.showLoadingView()
        SingleThreadPool.getInstance().getExecutorService().execute(Runnable{
            HanziToPinyin.getInstance()
        })
    }

    /**
     * Replaces the stored selection instead of adding to it, then asks the presenter again whether
     * system contacts exist.
     */
    fun showImisSelected(imsiSelected:ArrayList<String>){
        Timber.e("showImisSelected:"+imsiSelected.toString())
        selectedImsis.clear()
        selectedImsis.addAll(imsiSelected)
        mPresenter?.hasSysContacts()
    }

    fun showSysEmpty() {
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_FIND_CONTACTS)
        varyViewHelper?.showEmptyView()
    }

    fun showSysData() {
        // Uses loader id 1, the same id that onDestroy destroys. initLoader reuses an existing
        // loader with this id instead of starting a new query.
        supportLoaderManager.initLoader(1, null, this)
    }

    fun showError(msg: String) {
        if(!TextUtils.isEmpty(msg)) ToastUtils.makeToastOnUIShort(msg)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mTvSelect->{
                adapter?.let {
                    // The checked state read here decides the action: checked ticks every row,
                    // unchecked clears every row.
                    if (mTvSelect.isChecked){
                        for (i in 0 until it.count) {
                            adapter?.selectedMap!!.put(i,true)
                            adapter?.cursor?.moveToPosition(i)
                            // Moves the shared cursor to each row to read its _ID. Because the ids
                            // go into a set, pressing select-all again adds no duplicates.
                            adapter?.selectContactsIdSet?.add(adapter!!.cursor.getInt(adapter!!.cursor.getColumnIndex(ContactsContract.Contacts._ID)
                            ).toString())
                        }
                        mTvSelect.text = getString(R.string.cancel_select_all)
                        tvDone.isEnabled = true
                    }else{
                        for (i in 0 until it.count) {
                            adapter?.selectedMap?.put(i,false)
                        }
                        adapter?.selectContactsIdSet?.clear()
                        tvDone.isEnabled = false
                        mTvSelect.text = getString(R.string.select_all)
                    }
                    it.notifyDataSetChanged();
                    mTvSelected.text =  String.format(getString(R.string.message_checked_count), it.selectContactsIdSet.size)
                }
            }
            R.id.tvDone->{
               // Nothing happens unless an adapter exists and at least one contact id is selected.
               if(adapter != null && adapter!!.selectContactsIdSet!!.isNotEmpty()){
                   if(adapter?.selectContactsIdSet?.isNotEmpty()!!){
                       Timber.e("selectContactsIdSet:" + adapter!!.selectContactsIdSet.toString())
                       mPresenter!!.bindContactsToCards(adapter!!.selectContactsIdSet, imsi)
                   }else{
                       ToastUtils.makeToastOnUIShort(getString(R.string.choose_contact_tip))
                   }
               }
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, p3: Long) {
        // Relies on the adapter having stored its Holder as the row view's tag.
        val holder = view?.tag as MultiSelectSysContactAdapter.Holder
        holder.cbSelected.toggle()
        adapter!!.selectedMap.put(position, holder.cbSelected.isChecked)
        // A single false entry in selectedMap is enough to switch the select-all control back to
        // unchecked.
        if (adapter!!.selectedMap.containsValue(false)) {
            mTvSelect.isChecked = false
            mTvSelect.text = getString(R.string.select_all)
            mTvSelected.text = String.format(getString(R.string.message_checked_count), 0)
        } else {
            mTvSelect.isChecked = true
            mTvSelect.text = getString(R.string.cancel_select_all)
            mTvSelected.text = String.format(getString(R.string.message_checked_count), adapter!!.count)
        }
        // Done stays enabled as long as any position is ticked.
        tvDone.isEnabled = adapter!!.selectedMap.containsValue(true)
        adapter!!.notifyDataSetChanged()
        // Overwrites the count set in the branches above with the size of the id set.
        mTvSelected.text = String.format(getString(R.string.message_checked_count), adapter!!.selectContactsIdSet.size)
    }

    /**
     * Because mProjection is changed in place, the phonebook_label column stays in place for every
     * later load on these versions.
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun onCreateLoader(p0: Int, p1: Bundle?): Loader<Cursor> {
        // Sort by the phonebook label, or by the sort key on older systems.
        var sortOrder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4 or greater
            mProjection[2] = "phonebook_label"
            "phonebook_label"
        } else {
            // Android 4.3 or earlier
            ContactsContract.Contacts.SORT_KEY_PRIMARY
        }

        // Our loader will load the contacts data.
        return CursorLoader(this,                             // the parent context
                ContactsContract.Contacts.CONTENT_URI,     // the global contacts table
                mProjection,                                           // projection columns to return
                null,                                          // null filter
                null,                                          // no selection arguments
                sortOrder)
    }

    /**
     * A null, empty or closed cursor shows the same empty view as showSysEmpty.
     */
    override fun onLoadFinished(p0: Loader<Cursor>, data: Cursor?) {
        if(data!= null && data.count>0&&!data.isClosed) {
            data.moveToFirst()

           // Later loads only swap the cursor, so the adapter, its listener and its selection
           // state carry over.
           if(adapter!=null){
               adapter!!.swapCursor(data)
           }else{
               adapter =  MultiSelectSysContactAdapter(mActivity,data)
               mListview.adapter = adapter
               mSideBar2.setLetters(alphabetArray)

               // Ignores totalNum and always shows the size of the selected id set.
               adapter!!.setOnItemClickListener(object : MultiSelectSysContactAdapter.OnItemClickListener {
                   override fun onClickSize(totalNum: Int) {
                       mainScope.launch {
                           val selectedCount = async {  adapter!!.selectContactsIdSet.size }.await()
                           mTvSelected.text = String.format(getString(R.string.message_checked_count), selectedCount)
                       }
                   }
               })
           }
            mSideBar2.visibility = View.VISIBLE
            varyViewHelper?.showDataView()
            adapter!!.notifyDataSetChanged()
        }else{
            varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_FIND_CONTACTS)
            varyViewHelper?.showEmptyView()
        }
    }

    /**
     * Detaches the cursor so the adapter holds no reference once the loader lets it go.
     */
    override fun onLoaderReset(p0: Loader<Cursor>) {
        adapter?.swapCursor(null) //撤销光标
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the initLoader call in showSysData. The dialog is dismissed and the reference
        // cleared so the destroyed activity is not held.
        supportLoaderManager.destroyLoader(1)
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
            mProgressDialog = null
        }
    }

    override fun needToolBar(): Boolean = false

    fun showLocalData() {

    }

    fun showLocalEmpty() {

    }

    override fun tellMeLayout(): Int = R.layout.activity_select_sys_contact
}
