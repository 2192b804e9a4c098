/*
 * Shows a bottom-sheet menu of actions for one call-log record: create or extend a contact, copy
 * the number, open a message chat, tag it, toggle its blacklist state, delete it singly or in
 * batch, and send call-quality feedback. The constructors store the context and flags and then
 * build the views and click handlers. setData supplies the record, and show() must come after it,
 * because show() reads the record to pick row visibility, the title and the blacklist label. Each
 * action dismisses the sheet and either starts an activity itself or hands the record to a
 * caller-registered listener. dismiss() also cancels the pending message-lookup coroutine and
 * disposes the CompositeDisposable.
 */
package com.ixvonia.simbox.view.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.callquality.CallQualityAssessmentManager
import com.ixvonia.simbox.calllog.CallLogAdapter2
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.util.copy2Clipboard
import com.ixvonia.simbox.view.activity.CallQualityFeedbackActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MessageChatActivity
import com.ixvonia.simbox.view.activity.OperContactActivity
import com.ixvonia.simbox.view.activity.SelectContactActivity

import io.netty.util.internal.StringUtil
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DialingHistoryDialog:BottomSheetDialog {
    lateinit var tvName: TextView
    lateinit var tvCreateContact: TextView
    lateinit var tvAddContactsToExist: TextView
    lateinit var tvCopyNumber: TextView
    lateinit var tvSendMessage: TextView
    lateinit var tvTag: TextView
    lateinit var tvMark: TextView
    lateinit var llCopyNumber: LinearLayout
    lateinit var tvDeleteHistory: TextView
    lateinit var llDeleteHistory: LinearLayout
    lateinit var tvDeleteBatch: TextView
    lateinit var tvAddToBlack: TextView
    lateinit var llSendMessage: LinearLayout
    lateinit var llTag: LinearLayout
    lateinit var llAddToBlack: LinearLayout
    lateinit var llContact: LinearLayout
    lateinit var llCallQualityFeedback: LinearLayout
    // 电话号码
    private var number: String? = null
    private var listener: OnDialingEditCallBack? = null
    private var onTagListener: OnTagListener? = null
    private var blacklistListener: OnBlacklistListener? = null
    private val mCompositeDisposable = CompositeDisposable()
    private var currentImsi: String? = null

    /**
     * The record the menu acts on, set through setData; handlers that find it null only close the
     * sheet.
     */
    internal var mData: CallLogAdapter2.Data? = null
    /**
     * When true, init and show() hide the contact, message, blacklist, delete, tag and feedback
     * rows.
     */
    var isOfflineCard: Boolean = false
    private var position: Int = 0
    internal var mContext: Context? = null

    constructor(context: Context, currentImsi: String) : super(context) {
        this.currentImsi = currentImsi
        mContext = context
        init(context)
    }

    constructor(context: Context, currentImsi: String, position: Int, isOfflineCard: Boolean) : super(context) {
        this.currentImsi = currentImsi
        mContext = context
        // Assigned before init runs, because init hides the offline-only rows from this flag at
        // build time.
        this.isOfflineCard = isOfflineCard
        this.position = position
        init(context)
    }

    constructor(context: Context, currentImsi: String, isOfflineCard: Boolean) : super(context) {
        this.currentImsi = currentImsi
        mContext = context
        this.isOfflineCard = isOfflineCard
        init(context)
    }

    /**
     * Called once from each constructor; it inflates the layout, binds every view and wires the
     * click handlers.
     */
    fun init(context: Context?) {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val view = layoutInflater.inflate(R.layout.dialing_history_dialog, null)
        setContentView(view)
        val bottomSheet = delegate.findViewById<View>(R.id.design_bottom_sheet)
        // Replaces the default sheet background with the transparent color, so only the inflated
        // layout's background shows.
        bottomSheet?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
        tvAddToBlack = view.findViewById(R.id.tvAddToBlack)
        llContact = view.findViewById(R.id.llContact)
        llSendMessage = view.findViewById(R.id.llSendMessage)
        llAddToBlack = view.findViewById(R.id.llAddToBlack)
        tvDeleteBatch = view.findViewById(R.id.tvDeleteBatch)
        llDeleteHistory = view.findViewById(R.id.llDeleteHistory)
        llTag = view.findViewById(R.id.llTag)
        llCallQualityFeedback = view.findViewById(R.id.llCallQualityFeedback)
        llCopyNumber = view.findViewById(R.id.llCopyNumber)
        tvName = view.findViewById(R.id.tvName)
        tvCreateContact = view.findViewById(R.id.tvCreateContact)
        tvAddContactsToExist = view.findViewById(R.id.tvAddContactsToExist)
        tvCopyNumber = view.findViewById(R.id.tvCopyNumber)
        tvSendMessage = view.findViewById(R.id.tvSendMessage)
        tvMark = view.findViewById(R.id.tvMark)
        tvDeleteHistory = view.findViewById(R.id.tvDeleteHistory)
        tvTag = view.findViewById(R.id.tvTag)
        // Only hides rows at build time; show() later adjusts the contact and feedback rows again
        // for the current record.
        if (isOfflineCard) {
            llContact.visibility = View.GONE
            llSendMessage.visibility = View.GONE
            llAddToBlack.visibility = View.GONE
            llDeleteHistory.visibility = View.GONE
            tvDeleteBatch.visibility = View.GONE
            llTag.visibility = View.GONE
            llCallQualityFeedback.visibility = View.GONE
        }

        tvCreateContact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Every handler dismisses first, so the sheet closes even when mData is null and
                // nothing else happens.
                dismiss()
                if (mData == null) return
                val intent = Intent(mContext, OperContactActivity::class.java)
                val bundle = Bundle()
                bundle.putString("number", mData!!.number)
                // The IMSI goes into the bundle only when it is non-empty, so the contact screen
                // gets no "imsi" key otherwise.
                if (mData!!.imsi != null && !TextUtils.isEmpty(mData!!.imsi)) {
                    bundle.putString("imsi", mData!!.imsi)
                }
                // The whole bundle travels as one extra keyed by the target activity's name, not
                // as flat extras.
                intent.putExtra("OperContactActivity", bundle)
                mContext?.startActivity(intent)
            }
        })

        tvAddContactsToExist.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
                if (mData == null) return
                var intent = Intent(mContext, SelectContactActivity::class.java)
                intent.putExtra("SelectContactActivity", Bundle().apply {
                    putString("number", mData!!.number)
                    putString("number", mData!!.number)
                    putString("imsi", mData!!.imsi)
                })
                mContext?.startActivity(intent)
            }
        })

        tvCopyNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
                if (mData == null) return
                val number = mData?.number
                // Copies and toasts only for a non-empty number; an empty number closes the sheet
                // silently.
                if (!number.isNullOrEmpty()) {
                    mContext?.apply { copy2Clipboard(mData!!.number!!) }
                    ToastUtils.showShort(R.string.message_copy_phone_success)
                }
            }
        })

        tvSendMessage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
                if (mData == null) return
                // Any earlier lookup job is cancelled before a new one is launched, so only the
                // latest tap opens a chat.
                if (job!=null){
                    job?.cancel()
                    job = null
                }
                // The job starts after dismiss() has run, so the job cancel inside dismiss() does
                // not stop this new lookup.
                job = MainScope().launch {
                    val tempContactNameJob = async {
                        YellowPageInfo.getInstance().getPhoneNameExt(
                            mData?.imsi,
                            mData?.number
                        )
                    }
                    var tempContactName = tempContactNameJob.await()
                    val intent = Intent(mContext, MessageChatActivity::class.java).apply {
                        putExtra("contactKey", mData?.contactKey)
                        // Name choice: a record with a contactKey keeps its own contactName;
                        // otherwise the yellow-page name wins if non-null, else the record's name.
                        // For example, no contactKey, a lookup result and a null record name gives
                        // the lookup result.
                        if (mData?.contactKey != null) {
                            putExtra("contactName", mData?.contactName)
                        } else {
                            if (tempContactName != null) {
                                putExtra("contactName", tempContactName)
                            } else {
                                putExtra("contactName", mData?.contactName)
                            }
                        }
                        putExtra("number", mData?.number)
                        putExtra("imsi", mData?.imsi)
                        putExtra("isOffline", isOfflineCard)
                        putExtra("countryCode", mData?.countryCode)
                    }
                    mContext?.startActivity(intent);
                }
            }
        })

        tvMark.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

        // Unlike the other rows, the listener is called before dismissing and is called even when
        // mData is null.
        tvTag.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onTagListener?.onTagClick(mData)
                dismiss()
            }
        })

        tvAddToBlack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mData == null) {
                    dismiss()
                    return
                }
                val blackBean = BlackBean().apply {
                    blacklistNumber = mData!!.number!!
                    // When the record has no country code, it is derived from the host activity's
                    // currentImsi. This requires mContext to be a HomeActivity, or the cast
                    // throws.
                    countryCode = if (mData!!.countryCode.isNullOrEmpty())
                        ((mContext as HomeActivity).currentImsi)?.let {
                            "${PhoneUtils.getPhoneNumberCountryCode(it, mData!!.number!!)}"
                        }
                    else mData!!.countryCode
                }
                dismiss()
                // This toggles: a number already blacklisted is passed to onRemoveFromBlacklist,
                // otherwise to onAddToBlacklist. The label is flipped to the opposite action
                // first.
                if (ContactRepository.getInstance().isInBlacklist(blackBean)) {
                    tvAddToBlack.setText(R.string.add_blank)
                    blacklistListener?.onRemoveFromBlacklist(blackBean)
                } else {
                    tvAddToBlack.setText(R.string.dialing_history_remove_from_black)
                    blacklistListener?.onAddToBlacklist(blackBean)
                }
            }
        })

        tvDeleteHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mData == null) {
                    dismiss()
                    return
                }
                dismiss()
                // Redundant after the early return above; the listener receives the non-null
                // record.
                if (mData != null) {
                    listener?.deleteHistory(mData!!)
                }
            }
        })

        tvDeleteBatch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
                if (mData != null) {
                    listener?.onDeleteBatch(mData!!)
                }
            }
        })

        // Passes the record's qosId, dial status and token to the feedback screen under fixed
        // keys, with type "TYPE_HISTORY".
        llCallQualityFeedback.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "TYPE_HISTORY")
            bundle.putString("QOSID", mData?.qosId)
            bundle.putInt("CURRENT_DIAL_TYPE", mData?.dialStatus!!)
            bundle.putString("CURRENT_DIAL_TOKEN", mData?.token)
            ActivityUtils.startActivity(bundle, CallQualityFeedbackActivity::class.java)
            dismiss()
        }
    }

    /**
     * Only stores the record; nothing is redrawn until show() is called.
     */
    fun setData(data: CallLogAdapter2.Data?) {
        mData = data

    }

    /**
     * Holds the coroutine launched by the send-message row, so later taps and dismiss() can cancel
     * it.
     */
    var job:Job? = null

    /**
     * Fills the sheet from mData each time it is shown; call setData first, or the title and rows
     * reflect no record.
     */
    override fun show() {
        super.show()
        mData?.let {
            // Builds the same BlackBean as the blacklist click handler, so the label shown here
            // matches what a tap will do.
            var blackBean = BlackBean().apply {
                blacklistNumber = it.number!!
                countryCode = if (it.countryCode.isNullOrEmpty())
                    ((mContext as HomeActivity).currentImsi)?.let {
                        "${PhoneUtils.getPhoneNumberCountryCode(it, mData!!.number!!)}"
                    }
                else mData!!.countryCode
            }
            if (ContactRepository.getInstance().isInBlacklist(blackBean)) {
                tvAddToBlack.text = mContext?.getString(R.string.dialing_history_remove_from_black)
            } else {
                tvAddToBlack.text = mContext?.getString(R.string.add_blank)
            }
        }
        Timber.d("Dialing mData:！@##")
        if (mData != null) {
            Timber.d("Dialing mData:"+mData)
            // Feedback is offered only when the call lasted over zero, its dialStatus is 2 or 3,
            // it has a qosId, and getQosIdFile returns true for it. For example, duration 30,
            // status 3 and a found qosId file gives true; status 1 gives false.
            val showFeedback =
                    mData?.dialDuration!! > 0 &&
                    (mData?.dialStatus == 2 || mData?.dialStatus == 3) &&
                    !StringUtil.isNullOrEmpty(mData?.qosId) &&
                    CallQualityAssessmentManager.getQosIdFile(mData?.qosId!!)
            // Offline cards never show feedback, even when every condition above holds.
            if (showFeedback && !isOfflineCard) llCallQualityFeedback.visibility = View.VISIBLE
            else llCallQualityFeedback.visibility = View.GONE
        } else {
            Timber.d("Dialing mData: isNull")
            llCallQualityFeedback.visibility = View.GONE
        }
        tvName.text = mData?.number
        // The contact row is offered only for numbers that have no contactKey and are not the
        // literal "anonymous".
        if (mData?.contactKey.isNullOrEmpty() && mData?.number != "anonymous"){
            llContact.visibility = if (isOfflineCard) View.GONE else View.VISIBLE
        }else{
            llContact.visibility = View.GONE
            llTag.visibility = View.GONE
            // An "anonymous" record hides nearly every row and shows the unknown-number string
            // instead of the raw number.
            if (mData?.number == "anonymous"){
                Timber.d("该号码为未知号码")
                llCopyNumber.visibility = View.GONE
                llSendMessage.visibility = View.GONE
                llCallQualityFeedback.visibility = View.GONE
                llAddToBlack.visibility = View.GONE
                tvName.text = Utils.getApp().getString(R.string.unknown_number)
            }else{
                // A saved contact's name replaces the number in the title only when it is
                // non-empty.
                if (!mData?.contactName.isNullOrEmpty()){
                    tvName.text = mData?.contactName
                }
            }
        }
        val dialog = window!!.decorView.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        dialog.let {
            val bottomSheetBehavior =
                    BottomSheetBehavior.from(dialog)
            //获取底部弹窗布局的参数
            val dialogParams: ViewGroup.LayoutParams = dialog.layoutParams
            //设置底部弹窗高度为自适应内容
            dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            //设置卡片高度，并让卡片显示，默认是收缩状态
            dialog.layoutParams = dialogParams
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Runs after every action, because each click handler ends the sheet through here.
     */
    override fun dismiss() {
        super.dismiss()
        // Clears and disposes the disposable at most once; later dismisses skip this block because
        // isDisposed is then true.
        if (!mCompositeDisposable.isDisposed) {
            mCompositeDisposable.clear()
            mCompositeDisposable.dispose()
        }
        // Cancels a send-message lookup still in flight if the sheet is closed again before the
        // chat screen opens.
        if (job!=null){
            job?.cancel()
        }
    }

    /**
     * Implemented by the owner of the call log; each method receives the non-null record after the
     * sheet has closed.
     */
    interface OnDialingEditCallBack {
        fun deleteHistory(data: CallLogAdapter2.Data);
        fun onDeleteBatch(data: CallLogAdapter2.Data)
    }

    /**
     * Receives the BlackBean built from the record's number and country code; the owner performs
     * the actual blacklist change.
     */
    interface OnBlacklistListener {
        fun onAddToBlacklist(bean: BlackBean)
        fun onRemoveFromBlacklist(bean: BlackBean)
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    fun setOnDialingEditCallBack(onDialingEditCallBack: OnDialingEditCallBack) {
        this.listener = onDialingEditCallBack
    }

    fun setOnBlacklistListener(blacklistListener: OnBlacklistListener) {
        this.blacklistListener = blacklistListener
    }

    /**
     * Receives mData as is, which may be null, because the tag handler does not check it first.
     */
    interface OnTagListener {
        fun onTagClick(data: CallLogAdapter2.Data?)
    }

    fun setOnTagListener(onTagListener: OnTagListener) {
        this.onTagListener = onTagListener
    }

}
