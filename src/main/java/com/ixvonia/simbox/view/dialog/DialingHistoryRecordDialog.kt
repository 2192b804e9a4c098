/*
 * Bottom sheet of actions for one call-history entry; building it inflates the layout, wires the
 * actions and shows it at once. The title is the contact name, falling back to the number when the
 * name is null or empty. isOffline chooses between the copy-number and delete-record rows, and
 * showCallQualityFeedback shows or hides the feedback row. Each action row dismisses the sheet
 * first and then calls the matching OnDelHistoryRecordListener method. Tapping the root layout or
 * the cancel row only dismisses. Because the sheet is already showing when the constructor
 * returns, a listener set right after construction is still in place before any tap.
 */
package com.ixvonia.simbox.view.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.Utils

class DialingHistoryRecordDialog(context: Context,
                                 private var contactName: String?,
                                 private var number: String?,
                                 private var isOffline:Boolean,
                                 private var showCallQualityFeedback: Boolean):BottomSheetDialog(context) {
    private var mContext: Context = context
    private var listener: OnDelHistoryRecordListener? = null
    interface OnDelHistoryRecordListener{
        fun onDelHistoryRecord()
        fun onCopyNumber()
        fun onCallQualityFeedback()
    }

    fun setOnDelHistoryRecordListener(listener: OnDelHistoryRecordListener){
        this.listener = listener
    }

    /**
     * Runs after the constructor properties are assigned, so contactName, number and the flags are
     * already set when init reads them.
     */
    init {
        init()
    }

    fun init() {
        setContentView(layoutInflater.inflate(R.layout.dialing_history_record_dialog, null))
        // The Material bottom sheet container gets a transparent background, so only the inflated
        // layout's own background is seen.
        val bottomSheet = delegate.findViewById<View>(com.ixvonia.simbox.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
        }
        val tv_title = findViewById<TextView>(R.id.tvTitle)
        // TextUtils.isEmpty treats null and "" alike; for example, a name of "" with the number
        // "12345" gives the title "12345".
        if (TextUtils.isEmpty(contactName)) {
            tv_title?.text = number
        } else {
            tv_title?.text = contactName
        }

        val tv_del_record = findViewById<TextView>(R.id.tvDelRecord)
        val ll_del_record = findViewById<LinearLayout>(R.id.llDelRecord)
        tv_del_record?.setOnClickListener {
            dismiss()
            listener?.onDelHistoryRecord()
        }
        val tv_copy_number = findViewById<TextView>(R.id.tvCopyNumber)
        val ll_copy_number = findViewById<LinearLayout>(R.id.llCopyNumber)
        tv_copy_number?.setOnClickListener {
            dismiss()
            listener?.onCopyNumber()
        }
        val tv_call_quality_feedback = findViewById<TextView>(R.id.tvCallQualityFeedback)
        val ll_call_quality_feedback = findViewById<LinearLayout>(R.id.llCallQualityFeedback)
        tv_call_quality_feedback?.setOnClickListener {
            dismiss()
            listener?.onCallQualityFeedback()
        }
        // Exactly one of the copy and delete rows is visible, depending on isOffline.
        if (isOffline){
            ll_copy_number?.visibility = View.VISIBLE
            ll_del_record?.visibility = View.GONE
        }else{
            ll_copy_number?.visibility = View.GONE
            ll_del_record?.visibility = View.VISIBLE
        }
        if (showCallQualityFeedback){
            ll_call_quality_feedback?.visibility = View.VISIBLE
        }else{
            ll_call_quality_feedback?.visibility = View.GONE
        }
        val rlMain = findViewById<RelativeLayout>(R.id.rl_main)
        rlMain?.setOnClickListener {
            dismiss()
        }
        val llCancel = findViewById<LinearLayout>(R.id.llCancel)
        llCancel?.setOnClickListener {
            dismiss()
        }
        // Fills the width and wraps the content height; window!! throws if the dialog has no
        // window.
        val lp = window!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
        // The sheet is shown as the last step of construction, so callers do not call show
        // themselves.
        show()
    }
}
