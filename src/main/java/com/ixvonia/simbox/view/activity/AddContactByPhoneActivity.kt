/*
 * Shows a detail screen for one phone number and offers actions on it: add or save it as a
 * contact, copy it, message it, open its call history, blacklist or unblacklist it, and tag it.
 * initView reads the number, SIM id, offline flag, country code and normalized number from the
 * launching intent, then sets the screen up from those fields, so getIntentData must run before
 * any other step. Blacklist changes go through the presenter, which reports back through
 * addToBlacklistSuccess and removeFromBlacklistSuccess. Tagging reads the current tag from the
 * local database, then opens a bottom sheet whose callbacks save, replace or delete the tag. The
 * activity registers with the event bus in init and unregisters in onDestroy, and it closes itself
 * when a CANCEL or MODIFY contact change is posted.
 */
package com.ixvonia.simbox.view.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.google.android.material.appbar.AppBarLayout
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.numbertag.NumberTagManager
import com.ixvonia.simbox.business.numbertag.bean.NumTag
import com.ixvonia.simbox.business.numbertag.service.NumberTagService
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.presenter.AddContactsByPhonePresenter
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.dialog.numbertag.AddCustomTagDialog
import com.ixvonia.simbox.view.dialog.numbertag.DeleteTagDialog
import com.ixvonia.simbox.view.dialog.numbertag.NumberTagBottomSheetDialog
import com.ixvonia.simbox.view.dialog.numbertag.NumberTagDialogUtil
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.widget.RunTextView
import com.ixvonia.simbox.widget.TagGroup

import io.reactivex.Observer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddContactByPhoneActivity: BaseMvpActivity<AddContactByPhoneActivity, AddContactsByPhonePresenter>(), View.OnClickListener {

    /**
     * Raw number from the intent; it is shown as the title, passed to every launched screen and,
     * together with countryCode, used as the blacklist key.
     */
    var number = ""
    var imsi = ""
    /**
     * Last tag name applied by setTagName, or an empty string after the tag view has been hidden.
     */
    var numTag: String? = null

    /**
     * When true, initView hides the add, save, message and blacklist rows; the copy, history and
     * back controls stay active.
     */
    var isOffline = false // 默认为在线
    /**
     * Held so that onDestroy can dismiss the bottom sheet if it is still open.
     */
    var tagDialog: NumberTagBottomSheetDialog? = null
    var addTagDialog: AddCustomTagDialog? = null
    /**
     * Taken from the intent, or derived from imsi and number by PhoneUtils when the intent has
     * none.
     */
    var countryCode: String? = ""
    var param: Map<String, String>? = null
    /**
     * Key for tag lookups and tag writes; addTag does nothing while this is null or empty.
     */
    var normalizedNumber: String? = null

    override fun getPresenterClass(): Class<AddContactsByPhonePresenter> {
        return AddContactsByPhonePresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_add_contact_by_phone
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    /**
     * The order matters because init, initView and initEvent read the fields that getIntentData
     * fills in.
     */
    override fun initView(savedInstanceState: Bundle?) {
        getIntentData()
        init()
        initView()
        initEvent()
    }

    fun getIntentData() {
        // Extras come inside a bundle stored under the key "AddContactByPhoneActivity", and that
        // bundle must contain number and imsi.
        val bundle = intent.getBundleExtra("AddContactByPhoneActivity")
        number = bundle.getString("number")!!
        imsi = bundle.getString("imsi")!!
        isOffline = bundle.getBoolean("isOffline")
        countryCode = bundle.getString("countryCode") ?: PhoneUtils.getPhoneNumberCountryCode(imsi, number).toString()
        // The key is the raw column name of normalizedNumber in the call log table, the same key
        // dialHistory uses when it passes the value on.
        normalizedNumber = bundle.getString(CallLogModel_Table.normalizedNumber.nameAlias.nameRaw())

        // The label is chosen from the current blacklist state for this number and country code,
        // so the same control offers either add or remove.
        if(ContactRepository.getInstance().isInBlacklist(BlackBean().apply {
                blacklistNumber = number
                this.countryCode = this@AddContactByPhoneActivity.countryCode
        })){
            findViewById<TextView>(R.id.tvJoinBlack).setText(R.string.dialing_history_remove_from_black);
        }else{
            findViewById<TextView>(R.id.tvJoinBlack).setText(R.string.add_blank)
        }
    }

    fun init() {
        EventBusUtil.register(this)
    }

    fun initView() {
        // Turns on light status bar mode over a transparent colour so the app bar's back icon can
        // switch colour as the bar scrolls.
        StatusBarUtil.StatusBarLightModeWithColor(this,R.color.transparent)
        initMaterial()

        findViewById<RunTextView>(R.id.tvName).text = number
        if (isOffline) {
            findViewById<LinearLayout>(R.id.mLLaddContact).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLSaveContact).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLSendMessage).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLJoinBlack).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.mLLaddContact).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLLSaveContact).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLLSendMessage).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLLJoinBlack).visibility = View.VISIBLE
        }
        // The tag row is hidden whether or not the number is offline; only the presenter's tag
        // refresh below works with tag data here.
        findViewById<LinearLayout>(R.id.mLLTag).visibility = View.GONE

        // Passes all three number forms, so the presenter gets the raw number even when
        // normalizedNumber is null.
        mPresenter?.refreshTagData(normalizedNumber, countryCode, number)

    }

    fun initEvent() {
        findViewById<AppCompatCheckBox>(R.id.mCheckBoxBlack).setOnCheckedChangeListener { _, _ ->

        }
        findViewById<LinearLayout>(R.id.mLLaddContact).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLLSaveContact).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLLCopyNumber).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLLSendMessage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLLDialHistory).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLLJoinBlack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLLTag).setOnClickListener(this)

    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    /**
     * Each clickable row was registered in initEvent with this activity as its listener, so one id
     * switch sends every click to its action.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.mLLaddContact -> {
                addContact()
            }
            R.id.mLLSaveContact -> {
                saveContact()
            }
            R.id.mLLCopyNumber -> {
                copyNumber()
            }
            R.id.mLLSendMessage -> {
                sendMessage()
            }
            R.id.mLLDialHistory -> {
                dialHistory()
            }
            R.id.mLLJoinBlack -> {
                joinBlack()
            }

            R.id.ivBack -> {
                back()
            }

            R.id.mLLTag -> {
                addTag()
            }
        }
    }

    /**
     * Loads the local tag dictionary for the current language, finds the tag this number already
     * has, and opens the bottom sheet with that state.
     */
    private fun addTag() {
        if(TextUtils.isEmpty(normalizedNumber))
            return

        val phoneNum = normalizedNumber
        // The same language value filters both the dictionary request and the SQL query below, so
        // the dialog and the current tag agree on language.
        val tagLang = SimboxLanguageManager.getLangTypeUpType()
        NumberTagManager.getLocalNumberTagListDict(tagLang)
                .subscribe(object : Observer<List<NumTag>>{
                    override fun onNext(t: List<NumTag>) {
                        var tagId: String? = null
                        var amount: Int? = null
                        var tagName: String? = null
                        var relationFrom: String? = null
                        var isCustom: Int? = 0
                        // Joins each tag relation for the number to its tag row by tagId, keeping
                        // only rows whose tag has the current language and isCustom equal to 0.
                        val sql = "select * from phoneTagRelation as B left join phoneTag as C USING(tagId) where normalizedNumber = ? and ((C.language = ? AND C.isCustom == 0))"
                        var cursor: Cursor? = null
                        try {
                            cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf("$phoneNum", "$tagLang"))
                            // Every matching row overwrites the variables, so only the last row is
                            // used; with two matches, the second row's tagId, name and source win.
                            if (cursor != null && cursor.moveToNext()) {
                                do {
                                    tagId = cursor.getString(cursor.getColumnIndex("tagId"))
                                    amount = cursor.getInt(cursor.getColumnIndex("amount"))
                                    tagName = cursor.getString(cursor.getColumnIndex("tagName"))
                                    relationFrom = cursor.getString(cursor.getColumnIndex("relationFrom"))
                                    isCustom = cursor.getInt(cursor.getColumnIndex("isCustom"))
                                } while (cursor.moveToNext())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The cursor is closed in every case, including when the query throws.
                            cursor?.close()
                        }

                        Timber.d("addTag phoneNum = $phoneNum, tagId = $tagId ,amount = $amount , tagName = $tagName ,relationFrom = $relationFrom  ,isCustom  = $isCustom ")
                        // Dialog mode: 1 when no relation was found or the tag has no name, 3 when
                        // the relation came from "userMarkVO", and 2 for any other source; for
                        // example, relationFrom "serverVO" with name "Spam" gives 2.
                        val type = when {
                            relationFrom == null || tagName == null -> 1
                            relationFrom == "userMarkVO" -> 3
                            else -> 2
                        }

                        // An empty local dictionary triggers
                        // NumberTagManager.getNumberTagListDict, but the dialog still opens with
                        // the empty list t.
                        if(t.isEmpty()){
                            NumberTagManager.getNumberTagListDict()
                        }
                        tagDialog = NumberTagDialogUtil.showNumberTagBottomDialog(this@AddContactByPhoneActivity, t, type, tagName, isCustom!!, amount, object : NumberTagBottomSheetDialog.OnItemClickListener {
                            override fun onClick(tag: NumTag?) {
                                // Picking a tag first saves the relation locally and posts a
                                // sticky refresh event, and only then sends the mark through
                                // addPhoneMark.
                                NumberTagService.saveTagRelation(tag?.tagId!!, number, countryCode, normalizedNumber!!, 0, true)
                                EventBusUtil.postSticky(FireGlobalEvent("update_phonenum_tag"))
                                NumberTagManager.addPhoneMark(tag.tagId, phoneNum!!).subscribe(object : Observer<Boolean>{
                                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                                        Timber.d("onSubscribe")
                                        // The tag name is shown as soon as the subscription
                                        // starts, before the server answers, and it stays shown
                                        // even if onError follows.
                                        setTagName(tag.tagName)
                                    }
                                    override fun onNext(t: Boolean) {
                                        Timber.d("onNext")
                                    }
                                    override fun onError(e: Throwable) {
                                        Timber.d("onError")
                                    }

                                    override fun onComplete() {
                                        Timber.d("addPhoneMark")
                                    }
                                })
                            }

                            override fun onCustomClick() {
                                // For a custom tag, an existing relation found by the query (tagId
                                // not null) is deleted through the presenter before the new custom
                                // tag is saved.
                                addTagDialog = NumberTagDialogUtil.showAddTagDialog(this@AddContactByPhoneActivity, object : AddCustomTagDialog.AddCustomTagListener {
                                    override fun onConfirm(tagName: String) {
                                        tagId?.let {
                                            Timber.d("onCustomClick saveCustomTag_onComplete tagId = $tagId")
                                            mPresenter?.delServerTagName(tagId, phoneNum, relationFrom!!, isCustom)
                                        }
                                        NumberTagManager.saveCustomTag(tagName, countryCode, number, normalizedNumber).subscribe(object : Observer<Boolean>{
                                            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                                                Timber.d("saveCustomTag_onSubscribe")
                                            }
                                            override fun onNext(t: Boolean) {
                                                Timber.d("saveCustomTag_onNext")
                                            }

                                            override fun onError(e: Throwable) {
                                                Timber.d("saveCustomTag_onError")
                                            }

                                            // Unlike the preset path, the custom name is shown and
                                            // the refresh event posted only after saveCustomTag
                                            // completes.
                                            override fun onComplete() {
                                                Timber.d("saveCustomTag_onComplete")
                                                setTagName(tagName)
                                                EventBusUtil.postSticky(FireGlobalEvent("update_phonenum_tag"))
                                            }
                                        })
                                    }
                                })
                            }

                            override fun onDelete(tag: NumTag?) {
                                Timber.d("onDelete relationFrom = $relationFrom , isCustom = $isCustom, tagId1 = ${tag?.tagId}, tagId2 = $tagId")
                                // Delete works on the tagId found by the query, not on the tag
                                // argument, once the user confirms.
                                NumberTagDialogUtil.showDeletTagDialog(this@AddContactByPhoneActivity, object : DeleteTagDialog.DeleteTagListener {
                                    override fun onConfirm(tagName: String) {
                                        mPresenter?.delTagName(tagId, phoneNum, relationFrom!!, isCustom)
                                    }
                                })
                            }
                        })
                    }

                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

                    }

                    override fun onComplete() {

                    }

                    // Errors from loading the dictionary only hide any loading indicator and log,
                    // so no dialog opens.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        Timber.e(e.message)
                    }
                })
    }

    /**
     * 添加联系人
     */
    fun addContact() {
        // The number and SIM id travel in a bundle under the key "OperContactActivity".
        val intent = Intent(this, OperContactActivity::class.java)
        val bundle = Bundle()
        bundle.putString("imsi", imsi)
        bundle.putString("number", number)
        intent.putExtra("OperContactActivity", bundle)
        startActivity(intent)
    }

    /**
     * 保存至联系人
     */
    fun saveContact() {
        // Same pattern as addContact, but the bundle key is "SelectContactActivity".
        val intent = Intent(this, SelectContactActivity::class.java)
        val bundle = Bundle()
        bundle.putString("number", number)
        bundle.putString("imsi", imsi)
        intent.putExtra("SelectContactActivity", bundle)

        startActivity(intent)
    }

    /**
     * 复制号码
     */
    fun copyNumber() {
        // 将文本内容放到系统剪贴板里。
        CopyToClipboard(this, number)
    }

    // 复制函数
    fun CopyToClipboard(context: Context, text: String) {
        // Replaces the clipboard with the plain number text; showError is used here to display the
        // success toast.
        val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.text = text

        showError(getString(R.string.copy_clipe_ok))
    }

    /**
     * 发送消息
     */
    fun sendMessage() {
        // Unlike the bundled screens, these values go in as individual extras, and the number is
        // also passed as the display name.
        val intent = Intent(mContext, MessageChatActivity::class.java)
        intent.putExtra("contactKey", "")
        intent.putExtra("contactName", number)
        intent.putExtra("number", number)
        intent.putExtra("imsi", imsi)
        intent.putExtra("isOffline", isOffline)
        intent.putExtra("countryCode", countryCode)

        startActivity(intent)
    }

    /**
     * 前往呼转记录详情
     */
    fun dialHistory() {
        val intent = Intent(mContext, DialHistoryActivity::class.java)
        intent.putExtra("number", number)
        intent.putExtra(CallLogModel_Table.normalizedNumber.nameAlias.nameRaw(), normalizedNumber)
        // imsi is only passed on when it is non-empty, so the history screen gets the SIM id and
        // online state only when one is known.
        if (imsi != null && !TextUtils.isEmpty(imsi)) {
            // 标签界面传入sim卡号和在线状态
            intent.putExtra("imsi", imsi)
            intent.putExtra("isOffline", isOffline)
        }
        startActivity(intent)
    }

    /**
     * 加入黑名单
     */
    fun joinBlack() {
        // Repeats the check from getIntentData, so the dialog matches the current state even after
        // an earlier change in this session.
        if(ContactRepository.getInstance().isInBlacklist(BlackBean().apply { this.countryCode = this@AddContactByPhoneActivity.countryCode
            blacklistNumber = number
        })) {
            DialogUtil.createConfirmDialog(this,
                    null,
                    getString(R.string.blacklist_remove_confirm), null,
                    object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            var bean = BlackBean()
                            bean.blacklistNumber = number
                            bean.countryCode = countryCode
                            // Only the presenter changes the blacklist; the label updates through
                            // removeFromBlacklistSuccess.
                            mPresenter?.removeBlack(bean)
                        }
                    }, true, true)
        }else{
            DialogUtil.createConfirmDialog(this,
                    null,
                    getString(R.string.blacklist_add_confirm),null,
                    object: DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            var bean = BlackBean()
                            bean.blacklistNumber = number
                            bean.countryCode = countryCode
                            // The label updates through addToBlacklistSuccess once the presenter
                            // reports success.
                            mPresenter?.saveBlack(bean)
                        }
                    },true,true)
        }
    }

    /**
     * 返回上一个页面
     */
    fun back() {
        this@AddContactByPhoneActivity.finish()
    }

    override fun onDestroy() {
        // Any tag dialog still showing is dismissed and its reference cleared before the activity
        // goes away.
        super.onDestroy()
        tagDialog?.run {
            dismiss()
            tagDialog = null
        }
        addTagDialog?.run {
            dismiss()
            addTagDialog = null
        }
        // Matches the register call in init; without it the bus would keep calling into a
        // destroyed activity.
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeSwitch(event: DataChange.DataChangeSwitch?){
        // Both a cancel and a modify of the contact close this screen on the main thread.
        if(event?.dataChange == DataChange.CANCEL || event!!.dataChange == DataChange.MODIFY){
            finish()
        }
    }

    /**
     * 初始化Material设计效果
     */
    private fun initMaterial() {
        // Switches the back icon to R.mipmap.back only once the bar has scrolled through at least
        // three quarters of its range.
        val appBar = findViewById<AppBarLayout>(R.id.appBarLayout)
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val maxAlpha = 255
            val ratioMagic = 0.75
            val maxVerticalOffset: Int = appBarLayout.getTotalScrollRange()
            val dim = Math.abs(verticalOffset) * maxAlpha
            // For example, with a range of 400: an offset of -300 gives 76500 / 300 = 255, the
            // dark icon; an offset of -150 gives 127.5, truncated to 127, the white icon.
            val desiredAlpha = dim / (maxVerticalOffset * ratioMagic)
            val alpha = if (desiredAlpha > maxAlpha) maxAlpha else desiredAlpha
            val alpa = alpha.toInt()
            if(alpa == maxAlpha){
                findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back)
            }else{
                findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)
            }
        })
    }

    fun setTagName(name: String?) {
        // Any value other than the empty string is shown as the only tag in the group; the empty
        // string hides the group.
        if (name != "") {
            this.findViewById<TagGroup>(R.id.mTag).visibility = View.VISIBLE
            this.findViewById<TagGroup>(R.id.mTag).setTags(arrayListOf(name))
            numTag = name
        } else {
            this.findViewById<TagGroup>(R.id.mTag).visibility = View.GONE
            numTag = ""
        }
    }

    fun removeFromBlacklistSuccess(t: Boolean) {
        // Restores the add-to-blacklist label after the presenter removes the number.
        findViewById<TextView>(R.id.tvJoinBlack).text =  mContext.getString(R.string.add_blank)
    }

    fun addToBlacklistSuccess(t: Boolean) {
        // Shows the remove label, so the next joinBlack offers removal.
        findViewById<TextView>(R.id.tvJoinBlack).text =  mContext.getString(R.string.dialing_history_remove_from_black)
    }
}
