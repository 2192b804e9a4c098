/*
 * Wraps a plain Dialog in which the user types a custom tag name. The constructor builds the
 * layout, wires the buttons and ties the soft keyboard to the dialog's lifecycle: it opens on show
 * and hides on every dismiss. OK checks that the text is non-empty, hands it to the listener and
 * closes the dialog. Cancel and outside touch close it without calling the listener. Nothing is
 * shown until show() is called.
 */
package com.ixvonia.simbox.view.dialog.numbertag

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.KeyboardUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.getScreenWidth
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity
import com.ixvonia.simbox.view.activity.HomeActivity

class AddCustomTagDialog(context: Context, listener: AddCustomTagListener? = null) {
    var context: Context
    private var dialog: Dialog
    var etNumberTag:EditText
    var mListener:AddCustomTagListener? = null

    init {
        this.context = context
        dialog = Dialog(this.context, R.style.Dialog)
        mListener = listener
        dialog.setContentView(R.layout.number_tag_save_dialog)

        // The !! makes construction throw if the layout has no etNumberTag view.
        etNumberTag = dialog?.findViewById<EditText>(R.id.etNumberTag)!!

        dialog?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            dialog.dismiss();
        }
        dialog?.findViewById<Button>(R.id.btnOk)?.setOnClickListener {
            processConfirm()
        }

        val params = dialog.window?.attributes
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Width is 80% of the screen width reported by getScreenWidth.
        params?.width = (this.context.getScreenWidth() * 0.8).toInt()
        dialog.window?.attributes = params
        dialog.setCanceledOnTouchOutside(true)

        // The context is cast to AddContactByPhoneActivity when it is one. Otherwise it is cast
        // with as? to HomeActivity, which yields null for any other context type.
        dialog!!.setOnShowListener(DialogInterface.OnShowListener { dialog ->
            if (this.context is AddContactByPhoneActivity) {
                KeyboardUtils.showSoftInputUsingToggle(this.context as? AddContactByPhoneActivity)
            } else {
                KeyboardUtils.showSoftInputUsingToggle(this.context as? HomeActivity)
            }
        })
        // Runs for every dismiss path, including cancel, outside touch and a confirmed tag, so the
        // keyboard is hidden each time.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            if (this.context is AddContactByPhoneActivity) {
                KeyboardUtils.hideSoftInputUsingToggle(this.context as? AddContactByPhoneActivity)
            } else {
                KeyboardUtils.hideSoftInputUsingToggle(this.context as? HomeActivity)
            }
        })

    }

    private fun processConfirm() {
        val tagName = etNumberTag.text.toString()
        // An empty field shows a toast and keeps the dialog open. Whitespace such as " " passes
        // because isEmpty does not trim.
        if (TextUtils.isEmpty(tagName)) {
            ToastUtils.showShort(R.string.tag_please_enter)
            return
        }
        // The listener receives the name before the dialog closes.
        mListener?.onConfirm(tagName)
        dialog.dismiss()
    }


    fun isShowing(): Boolean{
        return dialog.isShowing
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        // The check keeps dismiss() a no-op when the dialog is not showing.
        if (isShowing()) {
            dialog.dismiss()
        }
    }


    interface AddCustomTagListener {
        fun onConfirm(tagName:String)
    }
}
