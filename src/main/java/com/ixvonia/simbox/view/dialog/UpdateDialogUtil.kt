/*
 * Builds the app-update prompt and shows it when the context is a live Activity. A forced update
 * hides the close icon and makes the dialog non-cancelable. Its close click also leaves the dialog
 * open, while confirm always dismisses it. The window is sized to 80% of the screen width and
 * drawn at 0.9 alpha. The dialog is returned even when it was not shown.
 */
package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.ixvonia.simbox.R

object UpdateDialogUtil {
    fun createUpdateDialog(context: Context, versionDesc: String, forceUpdate: Boolean, listener: UpdateDialogClickListener?): Dialog {
        // The body is an inline lambda, so the return at its end returns from createUpdateDialog
        // itself.
        DisplayMetrics().also {
            val resources = context.resources
            val displayMetrics = resources.displayMetrics
            var screenWidth = displayMetrics.widthPixels
            var screenHeight = displayMetrics.heightPixels

            val view: View
            val dialog = Dialog(context, R.style.Dialog)
            val inflater = LayoutInflater.from(context)
            var layoutParams: WindowManager.LayoutParams? = null
            view = inflater.inflate(R.layout.dialog_update, null)
            val tvVersionDesc = view.findViewById<TextView>(R.id.tvVersionDesc)
            // An empty description hides the TextView instead of leaving a blank line.
            if (!TextUtils.isEmpty(versionDesc)) {
                tvVersionDesc.text = versionDesc
            } else {
                tvVersionDesc.visibility = View.GONE
            }

            val confirm = view.findViewById<TextView>(R.id.confirm)
            val ivClose = view!!.findViewById<View>(R.id.ivClose)
            //不是强制更新的版本，显示取消按钮
            if(forceUpdate){
                ivClose.visibility = View.GONE
            } else {
                ivClose.visibility = View.VISIBLE
            }
            ivClose.setOnClickListener(View.OnClickListener {
                // onClose is reported even for a forced update, but the dialog then stays on
                // screen.
                listener?.onClose()
                if (dialog != null && dialog.isShowing
                    && !forceUpdate
                ) {
                    dialog.dismiss()
                }
            })


            confirm.setOnClickListener(View.OnClickListener {
                // Confirm dismisses the dialog whether or not the update is forced.
                listener?.onConfirm()
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            })

            // Only a forced update blocks back-press and outside-touch cancel.
            var nCancelable = true
            if (forceUpdate) {
                nCancelable = false
            }
            dialog.setContentView(view)
            dialog.setCancelable(nCancelable)
            val window = dialog.window
            if (window != null) {
                layoutParams = window.attributes
            }
            if (layoutParams != null) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            if (layoutParams != null) {
                // For example, a 1080 px wide screen gives (1080 * 0.8).toInt() = 864 px.
                layoutParams.width = (screenWidth * 0.8).toInt()
            }

            if (layoutParams != null) {
                layoutParams.alpha = 0.9f
            }
            dialog.window?.attributes = layoutParams

            // Skips show() for non-Activity or finishing contexts, and the caller receives an
            // unshown dialog.
            if (context is Activity && !context.isFinishing) {
                dialog.show()
            }
            return dialog
        }
    }

    interface UpdateDialogClickListener {
        fun onConfirm()
        fun onClose()
    }
}
