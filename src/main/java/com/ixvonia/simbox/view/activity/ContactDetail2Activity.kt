/*
 * Shows one contact's detail screen. It reads the contact key, imsi and two flags from the intent,
 * then asks the presenter to check and load the contact. The presenter calls back showContact,
 * showPhotos, showTempConact, showTags and setMark, which fill the header and the mLists list that
 * the RecyclerView adapter draws. getAllNumbers separately queries the contact's numbers through
 * DBFlow and caches them with a flag saying whether every number is blacklisted; the bottom-sheet
 * menu and isBlack read that cache to choose between adding and removing. EventBus DataChange
 * events close the screen on delete, or reload it on modify while it is not resumed.
 */
package com.ixvonia.simbox.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.ContactDetailAdapter2
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.entity.PhoneEntity
import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.entity.BaseType
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.presenter.DetailContactsPresenter
import com.ixvonia.simbox.presenter.contract.DetailContactsContract
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.BitmapAndStringUtils
import com.ixvonia.simbox.util.ClipboardUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.widget.RxDialogSureCancel
import io.reactivex.Observable
import java.io.Serializable
import kotlinx.android.synthetic.main.new_activity_contact_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivityForResult

class ContactDetail2Activity : BaseMvpActivity<ContactDetail2Activity, DetailContactsPresenter>(), View.OnClickListener {
    companion object {
        /**
         * Intent extra key under which the caller passes the contact key; its value is this
         * class's simple name.
         */
        val TAGID = ContactDetail2Activity::class.java.simpleName
        var FORM_ALL_CONTACT: String = "FORM_ALL_CONTACT"
        var IS_OFFLINE_CARD: String = "IS_OFFLINE_CARD"
    }

    /**
     * Calls, messages, marking and deleting all check this; when it is null or empty they do
     * nothing.
     */
    var imsi: String? = null
    var dialNumber: String? = null
    /**
     * Stays null until the presenter delivers the contact to showContact; edit, mark and delete
     * guard on it.
     */
    internal var mContactEntity: ContactModel? = null
    internal var mAdapter: ContactDetailAdapter2? = null
    internal var mContactKey: String? = null
    /**
     * The adapter is built from this same list in initView, so the presenter callbacks change it
     * in place and then notify the adapter instead of assigning a new list.
     */
    internal var mLists: MutableList<BaseType>? = ArrayList()
    /**
     * When true, setMark and isCollect skip the mark toggle entirely.
     */
    private var isFromAllContact = false
    var isOfflineCard = false

    override fun getPresenterClass(): Class<DetailContactsPresenter> {
        return DetailContactsPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.new_activity_contact_detail
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The intent has to be read first, because the next calls dereference mContactKey with !!.
        // initView must also run before initEvent, because initEvent attaches its click listener
        // through mAdapter?., which would silently do nothing if the adapter did not exist yet.
        getIntentData()
        checkContactExisted()
        initView()
        initEvent()
    }

    private fun checkContactExisted() {
        LogUtils.d(mContactKey)
        // Throws if the intent carried no TAGID extra.
        mPresenter?.checkContactExisted(mContactKey!!)
    }

    /**
     * Called when the contact turns out to be gone: it opens HomeActivity and shows a toast, but
     * does not finish this activity itself.
     */
    fun checkContactExistedResult() {
        startActivity(Intent(this, HomeActivity::class.java))
        ToastUtils.makeToastOnUIShort(getString(R.string.contact_delete))
    }

    private fun getIntentData() {
        mContactKey = intent.getStringExtra(TAGID)
        imsi = intent.getStringExtra("imsi")
        isFromAllContact = intent.getBooleanExtra(FORM_ALL_CONTACT, false)
        isOfflineCard = intent.getBooleanExtra(IS_OFFLINE_CARD, false)
        if (imsi != null && !TextUtils.isEmpty(imsi)) {
        }
        Timber.e("getIntentData:" + mContactKey)
        dialNumber = intent.getStringExtra("dialNumber")
    }

    /**
     * Numbers from the last getAllNumbers run; it stays empty until that query completes, so an
     * early isBlack shows a dialog for 0 numbers.
     */
    private var blacklist: MutableList<BlackBean> = ArrayList()
    var isAllNumbersInBlacklist: Boolean = false;
    /**
     * Selects number and countryCode for rows with this contactKey and turns each row into a
     * BlackBean. In the same map step it asks ContactRepository whether all of them are
     * blacklisted, and the pair is applied to the two fields above only on success.
     */
    fun getAllNumbers(contactKey: String?) {
        val queryNumbers = RXSQLite.rx(
                SQLite.select(PhoneModel_Table.number, PhoneModel_Table.countryCode)
                        .from(PhoneModel::class.java)
                        .where(PhoneModel_Table.contactKey.eq(contactKey))
        ).queryList()
                .toObservable()
                .map {
                    val numbers = ArrayList<BlackBean>()
                    it.forEach { model ->
                        var countryCode = model.countryCode
                        // A missing country code is derived from the SIM imsi and the number; with
                        // no imsi it stays null or empty.
                        if (countryCode.isNullOrEmpty()) {
                            imsi?.let { simImsi ->
                                countryCode = PhoneUtils.getPhoneNumberCountryCode(simImsi, model.number!!).toString()
                            }
                        }
                        numbers.add(BlackBean().apply {
                            this.countryCode = countryCode
                            // A row with a null number throws here; the error goes to the handler
                            // below, and the cached list and flag keep their old values.
                            this.blacklistNumber = model.number!!
                        })

                    }
                    Pair<MutableList<BlackBean>, Boolean?>(numbers, ContactRepository.getInstance().isAllNumbersInBlacklist(numbers))
                }
                .compose(RxUtil.ioMain<Pair<MutableList<BlackBean>, Boolean?>>())
                .subscribe({
                    this.blacklist = it.first
                    // A null answer from the repository counts as not all blacklisted, so the menu
                    // offers "add".
                    this.isAllNumbersInBlacklist = it.second ?: false
                }, {
                    it.printStackTrace()
                    Timber.d("getAllNumbers error , error info = ${it.message}")
                })
        // Kept in mCompositeDisposable along with the screen's other subscriptions.
        mCompositeDisposable?.add(queryNumbers)
    }

    fun initView() {
        initMaterial()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.transparent)
        mAdapter = ContactDetailAdapter2(this, mLists, imsi, dialNumber)
        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.adapter = mAdapter
        // An offline card hides the bottom bar and the more button; the click handlers also skip
        // calling and messaging for it.
        if (isOfflineCard) {
            bottomNav.visibility = View.GONE
            ivMore.visibility = View.GONE
        }
        mContactKey?.let {
            getAllNumbers(it)
        }

    }


    fun initEvent() {
        mPresenter?.getContact(mContactKey!!)
        mAdapter?.setItemClickListener(object : ContactDetailAdapter2.OnItemClickListener {
            override fun onItemLongClickMessage(position: Int): Boolean {
                // A long press opens the copy dialog only for phone rows; it returns true in every
                // case, so the press is always consumed.
                if (mLists?.get(position) is PhoneEntity) {
                    MessageCollectsDialog(mContext, position).show()
                }
                return true
            }

            override fun onItemClick(type: Int, position: Int) {
                // Type codes come from the adapter: 0 calls unless the card is offline, 2 opens
                // the dial history, and 1 does nothing.
                when (type) {
                    0 -> {
                        if (!isOfflineCard) {
                            selectDefaultSimCard(position, DetailContactsContract.ClickType.CALL)
                        }
                    }
                    1 -> {
                    }
                    2 -> {
                        val intent = Intent(mContext, DialHistoryActivity::class.java)
                        // The imsi and the offline flag are added only when imsi is non-empty; the
                        // contact key is always passed.
                        if (imsi != null && !TextUtils.isEmpty(imsi)) {
                            intent.putExtra("imsi", imsi)
                            intent.putExtra("isOffline", isOfflineCard)
                        }
                        // Throws if the row is tapped before showContact has set the contact.
                        intent.putExtra(ContactEntity.TAGID, mContactEntity!!.contactKey)
                        startActivity(intent)
                    }
                }
            }

            override fun onItemClickMessage(position: Int) {
                if (isOfflineCard) {
                    return
                }
                selectDefaultSimCard(position, DetailContactsContract.ClickType.MESSAGE)
            }
        })
        ivMore.setOnClickListener(this)
        tvEdit.setOnClickListener(this)
        tvLike.setOnClickListener(this)
        // Request code 200 is matched in onActivityResult, which reloads the contact. If
        // mPresenter is null, the cast of null to Serializable throws.
        mTagGroup.setOnTagClickListener { _, _ ->
            startActivityForResult<EditTagsActivity>(200,
                ContactEntity.TAGID to mContactEntity!!.contactKey,
                EditTagsActivity.CHANGE to true,
                ContactTagModel.TAG to mPresenter?.mTags as Serializable)
        }
    }

    fun showContact(contactEntity: ContactModel?) {
        // A null contact means it could not be loaded, so the screen closes.
        if (contactEntity != null) {
            this.mContactEntity = contactEntity
            mContactEntity?.let {
                if (it.photoName != null) {
                    // photoName holds the photo encoded as a string; if decoding returns null, the
                    // head image is left as it is.
                    val bm = BitmapAndStringUtils.convertStringToIcon(it.photoName)
                    bm?.let { mivHead.setImageBitmap(it) }
                }
                mTvName.text = it.contactName
                Timber.e("showContact:contactEntity!=null  " + contactEntity.contactName)
            }
        } else {
            finish()
            Timber.e("showContact:contactEntity==null")
        }
    }

    fun showTempConact(temporaryContact: TemporaryContact?) {
        // Appends rather than replaces. The trailing PhoneEntity with itemType 2 is a footer row;
        // selectDefaultSimCard ignores any row whose itemType is not 0, so it can never call or
        // message. Each call adds another footer.
        if (temporaryContact != null) {
            mLists!!.add(temporaryContact)
            mAdapter!!.notifyDataSetChanged()
        }
        val phoneEntity = PhoneEntity()
        phoneEntity.itemType = 2
        mLists?.add(phoneEntity);
        mAdapter?.notifyDataSetChanged()
    }

    fun showPhotos(photoEntityLists: List<PhoneEntity>?) {
        // A non-empty list replaces every row; a null or empty list clears them all.
        if (mLists != null && photoEntityLists != null && photoEntityLists.isNotEmpty()) {
            Timber.d("showPhotos:photoEntityLists!=null  " + photoEntityLists.size)
            photoEntityLists.forEach { Timber.d("showPhotos entiry = $it") }
            mLists!!.clear()
            mLists!!.addAll(photoEntityLists)
            mAdapter!!.notifyDataSetChanged()
        } else {
            if (mLists == null) {
                Timber.e("showPhotos:photoEntityLists is null")
            } else if (photoEntityLists != null && photoEntityLists.isEmpty()) {
                Timber.e("showPhotos:photoEntityLists photoEntityLists isEmpty  ")
            }
            mLists!!.clear()
            mAdapter?.notifyDataSetChanged()
        }
    }

    fun showTags(tagEntityList: List<ContactTagModel>?, tag: String) {
        // Builds the array of tag names; null names are dropped by filterNotNull before setTags.
        if (tagEntityList != null && tagEntityList.isNotEmpty()) {
            val tagName: Array<String?> = arrayOfNulls(tagEntityList.size)
            for (i in tagEntityList.indices) {
                tagName.set(i, tagEntityList.get(i).tagName)
            }
            mTagGroup.setTags(tagName.filterNotNull())
        } else {
            mTagGroup.removeAllViews()
        }
    }


    fun setMark(state: Boolean) {
        // Only SIM-scoped contacts not opened from the all-contacts list can be marked. The MODIFY
        // event posted here also reaches this activity's own subscriber, but while it is resumed
        // mRefreshData is true, so it does not reload itself.
        if (imsi != null && !TextUtils.isEmpty(imsi) && !isFromAllContact) {
            if (state) {
                tvLike.setText(R.string.cancelmark)
                tvLike.isSelected = true
            } else {
                tvLike.setText(R.string.mark)
                tvLike.isSelected = false
            }
            if (mContactEntity != null) {
                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY));
            }
        }
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun selectDefaultSimCard(position: Int, clickType: DetailContactsContract.ClickType?) {
        // Only phone rows with itemType 0 act. Without an imsi, both call and message are silently
        // ignored.
        if (mLists!!.get(position) !is PhoneEntity) {
            return
        }
        val item = mLists!!.get(position) as PhoneEntity
        if (item.itemType != 0 || clickType == null) {
            return
        }

        if (imsi != null && !TextUtils.isEmpty(imsi)) {
            if (clickType == DetailContactsContract.ClickType.CALL) {
                call(item)
            } else {
                message(item)
            }
        }
    }

    private fun call(contactEntity: PhoneEntity) {

        val map = HashMap<String, String>()

        // 过滤空格和-，待确认
        var number: String? = contactEntity.number
        // For example, "138 0013-8000" becomes "13800138000". Regex(" ") and Regex("-") match only
        // those literal characters.
        if (number != null && (number.contains(" ") || number.contains("-"))) {
            number = number.replace(Regex(" "), "").replace(Regex("-"), "")
        }
        // A null number leaves phone_num out of the map. imsi!! holds here because
        // selectDefaultSimCard has already checked it.
        if (number != null) {
            map["phone_num"] = number
        }
        map["phone_imsi"] = imsi!!

        // Both the success result and the error are only logged; the user sees nothing here.
        val disposable = SimCallManager.checkAndCall(this, map).subscribe({
            Timber.d("checkAndCall=$it")
        }, {
            Timber.d("checkAndCall=$it")
        })
        mCompositeDisposable?.add(disposable)
    }

    private fun message(contactEntity: PhoneEntity) {
        // Strips spaces and hyphens the same way call does, then passes everything to
        // MessageChatActivity under these bundle keys.
        val phone = contactEntity.number

        try {
            var number: String? = phone
            if (phone != null && (phone.contains(" ") || phone.contains("-"))) {
                number = phone.replace(Regex(" "), "").replace(Regex("-"), "")
            }

            val bundle = Bundle()
            // toString() turns a null contactKey into the text "null".
            bundle.putString("contactKey", contactEntity.contactKey.toString())
            bundle.putString("contactName",mContactEntity?.contactName)
            bundle.putString("number", number)
            bundle.putString("imsi", imsi)
            bundle.putString("countryCode", contactEntity.countryCode)
            bundle.putBoolean("isOffline", isOfflineCard)

            ActivityUtils.startActivity(bundle, MessageChatActivity::class.java)
        } catch (e: Exception) {
            // Any failure while building or starting the chat is only logged.
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        // Throws on a null view; click ids that are not handled fall through and do nothing.
        when (v!!.id) {
            R.id.ivMore -> {
                MoreSettingDialog(this).show()
            }
            R.id.tvEdit -> isEdit()
            R.id.tvLike -> isCollect()
            else -> {
            }
        }

    }

    fun isEdit() {
        // Opens OperContactActivity in edit mode, with the bundle nested under the
        // "OperContactActivity" extra; nothing happens before the contact is loaded.
        if (mContactEntity != null) {
            Timber.e("isEdit(:photoEntityLists!=null  " + mContactEntity!!.contactKey)
            val contactReq = Intent()
            contactReq.setClass(this, OperContactActivity::class.java)
            val bundle = Bundle()
            bundle.putString("imsi", imsi)
            bundle.putString(ContactEntity.TAGID, mContactEntity!!.contactKey)
            bundle.putBoolean("Edit", true)
            contactReq.putExtra("OperContactActivity", bundle)
            startActivity(contactReq)
        }
    }

    fun isDelete() {
        // The dialog closes on confirm in every case. The delete itself runs only when the contact
        // is loaded and imsi is non-empty.
        val rxDialogSureCancel = RxDialogSureCancel(this)
        rxDialogSureCancel.setContent(getString(R.string.ask_del_contact))
        rxDialogSureCancel.setTitle("")
        rxDialogSureCancel.sureView.setOnClickListener {
            rxDialogSureCancel.cancel()
            if (mContactEntity != null) {
                if (imsi != null && !TextUtils.isEmpty(imsi) && mContactEntity != null) {
                    mPresenter!!.delete(imsi!!, mContactEntity!!.contactKey!!)
                }
            }
        }
        rxDialogSureCancel.cancelView.setOnClickListener { rxDialogSureCancel.cancel() }
        rxDialogSureCancel.show()
    }

    internal fun isBlack() {
        // Snapshots the current blacklist reference and builds the confirm dialog from it. The
        // message shows the count, e.g. 3 cached numbers produce the add or remove text formatted
        // with 3. The choice between remove and add reads isAllNumbersInBlacklist when the user
        // confirms, not when the dialog is built.
        var disposable = Observable.just(blacklist).map {
            var rxDialogSureCancel = RxDialogSureCancel(this)
            val content = if (isAllNumbersInBlacklist) {
                String.format(getString(R.string.blacklist_del_confirm_with_num), it.size)
            } else {
                String.format(getString(R.string.blacklist_add_confirm_with_num), it.size)
            }
            rxDialogSureCancel.setContent(content)
            rxDialogSureCancel.setTitle(null)
            rxDialogSureCancel.sureView.setOnClickListener { _ ->
                rxDialogSureCancel.cancel()
                Timber.d("isBlack  =  $isAllNumbersInBlacklist")
                if (isAllNumbersInBlacklist) {
                    Timber.d("Remove from blacklist, rowid = ${mContactKey} , it.size = ${it.size}")
                    LogUtils.d("Remove from blacklist", it)
                    mPresenter?.removeAllNumbersToBlacklist(it, mContactKey!!)
                } else {
                    Timber.d("Add to blacklist, rowid = ${mContactKey} , it.size = ${it.size}")
                    LogUtils.d("Add to blacklist", it)
                    mPresenter?.addAllNumbersToBlacklist(it, mContactKey!!)
                }
            }
            rxDialogSureCancel.cancelView.setOnClickListener { rxDialogSureCancel.cancel() }
            rxDialogSureCancel
        }.subscribe { it.show() }
        mCompositeDisposable?.add(disposable)
    }

    fun isCollect() {
        // Marking is gated by the same imsi and isFromAllContact checks as setMark.
        if (mContactEntity != null) {
            if (imsi != null && !TextUtils.isEmpty(imsi) && !isFromAllContact) {
                mPresenter?.switchMark(mContactEntity!!.contactKey!!)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events still arrive while the activity
        // is stopped.
        EventBusUtil.register(this)
    }

    /**
     * True from onResume until onStop; nothing resets it in onPause. onDataChangeSwitch reloads
     * only while it is false.
     */
    private var mRefreshData = false;

    override fun onResume() {
        super.onResume()
        mRefreshData = true

    }

    override fun onStop() {
        super.onStop()
        mRefreshData = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * DELETE always finishes the screen. MODIFY reloads the contact and its numbers only while the
     * screen is not resumed, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeSwitch(event: DataChange.DataChangeSwitch?) {
        if (event?.dataChange == DataChange.DELETE) {
            finish()
        } else if (event?.dataChange == DataChange.MODIFY && mPresenter != null) {
            if (!mRefreshData) {
                mPresenter?.getContact(mContactKey!!)
                getAllNumbers(mContactKey!!)
            }
        }
    }

    fun copyText(position: Int) {
        // The as? cast makes non-phone rows or a null number do nothing.
        val item = mLists?.get(position) as? PhoneEntity
        val number = item?.number

        if (number != null) {
            ClipboardUtils.copyText(number)
            ToastUtils.showShort(R.string.message_copy_phone_success)
        }

    }


    /**
     * alpha = |offset| × 255 / (scroll range × 0.75), capped at 255, and it only picks the icons.
     * For example, with a range of 400 an offset of -300 gives 255, which selects the dark icons,
     * while -150 gives 127.5, which keeps the white ones.
     */
    private fun initMaterial() {
        findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                var alpha = Math.abs(i.toDouble()) * 255 / (appBarLayout.totalScrollRange * 0.75)
                if (alpha > 255) {
                    alpha = 255.0
                }
                if (alpha.toInt() == 255) {
                    ivBack.setImageResource(R.mipmap.back)
                    ivMore.setImageResource(R.mipmap.more)
                } else {
                    ivBack.setImageResource(R.mipmap.back_white)
                    ivMore.setImageResource(R.mipmap.more_white)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the tag editor's request 200 triggers a reload, and it skips the reload when no
            // contact key is known; resultCode is ignored.
            200 -> {
                mContactEntity?.contactKey ?: return
                mPresenter?.getContact(mContactEntity!!.contactKey!!)
            }
        }
    }

    /**
     * The blacklist label is chosen from isAllNumbersInBlacklist once, when the dialog is built.
     * Delete and blacklist each open their confirm dialog and then dismiss this sheet.
     */
    inner class MoreSettingDialog(context: Context) : BottomSheetDialog(context) {
        init {
            val inflate =  layoutInflater.inflate(R.layout.dialog_more_setting, null)
            setContentView(inflate)
            // Makes the bottom-sheet container transparent so the inflated layout's own background
            // shows.
            val parent = delegate.findViewById<View>(R.id.design_bottom_sheet)
            parent?.let {
                it.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
            }


            findViewById<TextView>(R.id.tvJoinBlack)?.setText(if(isAllNumbersInBlacklist) R.string.dialing_history_remove_from_black else R.string.add_blank )

            findViewById<TextView>(R.id.tvDeleteContact)?.setOnClickListener {
                this@ContactDetail2Activity.isDelete();
                dismiss()
            }
            findViewById<TextView>(R.id.tvJoinBlack)?.setOnClickListener {
                this@ContactDetail2Activity.isBlack()
                dismiss()
            }
            findViewById<TextView>(R.id.tvCancelDialog2)?.setOnClickListener {
                cancel()
            }
        }
    }

    /**
     * Copies the number of the row at position; the sheet is dismissed before the copy and its
     * toast.
     */
    inner class MessageCollectsDialog(context: Context, position: Int) : BottomSheetDialog(context) {
        init {
            val inflate =  layoutInflater.inflate(R.layout.dialog_contact_detail, null)
            setContentView(inflate)
            val parent = delegate.findViewById<View>(R.id.design_bottom_sheet)
            parent?.let {
                it.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
            }
            findViewById<TextView>(R.id.tvCopyNum)?.setOnClickListener {
                dismiss()
                copyText(position)
            }
            findViewById<TextView>(R.id.tvCancelDialog)?.setOnClickListener {
                cancel()
            }
        }
    }

}
