/*
 * Builds a confirmation dialog with a single OK button. The cancel button and its divider are
 * hidden, and back or outside taps cannot close it. The only way out is OK, which calls the
 * listener first and then dismisses the dialog.
 */
package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.ixvonia.simbox.R

/**
 * Dialog工具类
 */
object AndroidPermissionDialogUtil {

    /**
     * 确认弹窗-无法取消
     */
    fun createDialog(context: Context, content: String, listener: ConfirmClickListener?): Dialog {
        var scrrenWidth: Int
        var scrrenHeigth: Int
        var lp: WindowManager.LayoutParams? = null
        var dm = DisplayMetrics()
        dm = context.resources.displayMetrics
        scrrenWidth = dm.widthPixels
        scrrenHeigth = dm.heightPixels

        val dialog = Dialog(context, R.style.Dialog)

        //设置弹窗内容布局
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_confirm, null)
        val tvMessage = layout.findViewById<View>(R.id.dialog_content) as TextView
        val cancelView = layout.findViewById<View>(R.id.dialog_cancel_btn) as TextView
        val okView = layout.findViewById<View>(R.id.dialog_ok_btn) as TextView

        var lineView = layout.findViewById<View>(R.id.dialog_qa_line_2)
        tvMessage.text = content
        cancelView.visibility = View.GONE
        lineView.visibility = View.GONE
        // The listener runs before dismissal, so it still sees the dialog as showing.
        okView.setOnClickListener {
            listener?.onConfirm()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        dialog.setContentView(layout)
        dialog.setCancelable(false)

        val window: Window? = dialog.window
        if (window != null) {
            lp = window.attributes
        }
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT //设置高度
        // Width is 90% of the screen width, so a 1080 px screen gives 972 px, and the alpha makes
        // the whole window slightly translucent.
        lp?.width = (scrrenWidth * 0.9).toInt() //设置宽度
        lp?.alpha = 0.9f

        if (window != null) {
            window.attributes = lp
        }

        // The dialog is shown only for an Activity that is not finishing. For any other context it
        // is returned unshown, and the caller must show it.
        if (context is Activity) {
            if (!context.isFinishing) {
                dialog.show() //show这个dialog
            }
        }

        return dialog
    }

    interface ConfirmClickListener {
        fun onConfirm()
    }
}
