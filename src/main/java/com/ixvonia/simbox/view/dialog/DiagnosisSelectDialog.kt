/*
 * Wraps an Android Dialog that asks for a target number; the constructor sizes it to 80% of the
 * screen width and wires all of its views. The host registers a DiagnosisDialogLisener through
 * setDialogLisener. Taps on the select icon, cancel and done views all reach onClick, which drops
 * taps that come too fast and then dispatches on the view id. The select icon passes imsi back to
 * the listener and closes the dialog, so the host can pick a number and later push it into the
 * field with setSelectNum. The done view sends the entered text through confirm.
 */
package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.getScreenWidth

class DiagnosisSelectDialog(
    var context: Activity,
    var imsi: String,
    var title: String,
) : View.OnClickListener {
    private var dialog: Dialog? = null
    private var mEtEdit: EditText? = null
    private var selectNum: ImageView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Time in milliseconds of the last tap that passed the debounce; starting at 0 lets the first
     * tap through.
     */
    private var lastClick: Long = 0
    private var lisener: DiagnosisDialogLisener? = null

    init {
        dialog = Dialog(context, R.style.Dialog)
        dialog?.setContentView(R.layout.dialog_diagnosis_select)

        val params = dialog?.window?.attributes
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // For example, a screen width of 1080 gives a dialog 864 wide.
        params?.width = (getScreenWidth(context) * 0.8).toInt()
        dialog?.window?.attributes = params
        // initView must run first, because initClicked attaches listeners to the views it looks
        // up; otherwise the safe calls would silently skip.
        initView()
        initClicked()
    }

    private fun initClicked() {
        cancelView?.setOnClickListener(this)
        confirmView?.setOnClickListener(this)
        selectNum?.setOnClickListener(this)
    }

    private fun initView() {
        mEtEdit = dialog?.findViewById<EditText>(R.id.mEtEdit)
        selectNum = dialog?.findViewById<ImageView>(R.id.mIvCallForwardingSelect)
        cancelView = dialog?.findViewById<TextView>(R.id.mTvCancel)
        confirmView = dialog?.findViewById<TextView>(R.id.mTvDone)
        titleView = dialog?.findViewById<TextView>(R.id.dialog_title)
        titleView?.text = title
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun cancel() {
        dialog?.cancel()
    }

    fun confirm() {
        // Empty input shows a short toast and returns without calling the listener; whitespace is
        // not trimmed, so a single space passes.
        if (mEtEdit?.text.toString().isEmpty()) {
            ToastUtils.showShort("请输入目标号码")
            return
        }
        lisener?.confirm(mEtEdit?.text.toString())
    }

    fun setSelectNum(number: String) {
        mEtEdit?.setText(number)
    }

    fun setDialogLisener(lisener: DiagnosisDialogLisener) {
        this.lisener = lisener
    }

    interface DiagnosisDialogLisener {
        fun confirm(phoneNum: String)
        fun selectNum(imsi: String)
    }

    private fun onViewClicked(v: View) {
        when (v.id) {
            R.id.mIvCallForwardingSelect -> {
                // The listener is called before the dialog is dismissed.
                lisener?.selectNum(imsi)
                dismiss()

            }

            R.id.mTvCancel -> {
                dismiss()
            }
            R.id.mTvDone -> {
                confirm()
                // Re-checks the same text so that the dialog stays open when confirm has rejected
                // an empty input.
                if (mEtEdit?.text.toString().isNotEmpty()) {
                    dismiss()
                }
            }
        }
    }

    // Clicks within 500 ms of the last accepted one are ignored
    private fun isFasterClick(): Boolean {
        val now = System.currentTimeMillis()
        // lastClick only moves on accepted taps. For example, with lastClick at 1000, a tap at
        // 1400 gives 400 < 500 and is dropped, while a tap at 1600 is accepted.
        if (now - lastClick < 500) {
            return true
        }
        lastClick = now
        return false
    }

    override fun onClick(v: View) {
        if (!isFasterClick()){
            onViewClicked(v)
        }
    }
}
