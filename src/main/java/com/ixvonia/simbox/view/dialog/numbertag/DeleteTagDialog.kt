/*
 * Confirmation dialog for deleting a tag. Cancel just closes it. OK notifies the DeleteTagListener
 * and then closes it. Outside touches are ignored, so one of the two buttons must be used. The
 * caller must call show().
 */
package com.ixvonia.simbox.view.dialog.numbertag

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.Button

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.getScreenWidth

class DeleteTagDialog(context: Context, listener: DeleteTagListener? = null) {
    var context: Context
    private var dialog: Dialog

    var mListener:DeleteTagListener? = null

    init {
        this.context = context
        dialog = Dialog(this.context, R.style.Dialog)
        mListener = listener
        dialog.setContentView(R.layout.number_tag_delete_dialog)

        dialog?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            dialog.dismiss();
        }
        dialog?.findViewById<Button>(R.id.btnOk)?.setOnClickListener {
            processConfirm()
        }

        val params = dialog.window.attributes
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Width is 80% of the screen width.
        params.width = (this.context.getScreenWidth() * 0.8).toInt()
        dialog.window.attributes = params
        dialog.setCanceledOnTouchOutside(false)
    }

    private fun processConfirm() {
        // The tagName argument is always an empty string from this dialog.
        mListener?.onConfirm("")
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }


    interface DeleteTagListener {
        fun onConfirm(tagName:String)
    }
}
