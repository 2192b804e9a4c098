/*
 * Dialog for editing a SIM card's name and phone number, sized to 80% of the screen width. The
 * fields are prefilled from the constructor values, cut down by getMaxLengthValue to 16 and 20,
 * and TextLengthFilter keeps later typing within the same limits. show(imei, imsi) stores the card
 * identifiers that the confirm step sends, so it must be called before the user confirms; until
 * then both are empty. On confirm, the name must measure 4 to 16 by calculateTextLength and the
 * phone must not be blank. The dialog then closes, the listener's start is called,
 * CardInfoManager.updateCardInfo runs, a result toast appears, and end is called from onCompleted.
 * The keyboard is toggled on show and on dismiss.
 */
package com.ixvonia.simbox.view.dialog

import android.content.Context
import android.app.Dialog
import android.text.InputFilter
import android.text.Spanned
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.util.KeyboardUtils
import com.ixvonia.simbox.util.TextLengthFilter
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.calculateTextLength
import com.ixvonia.simbox.util.getMaxLengthValue
import com.ixvonia.simbox.util.getScreenWidth
import com.ixvonia.simbox.view.activity.HomeActivity

/**
 * 功能介绍：编辑SIM卡名称弹窗
 */
class EditCardNameDialog(
    var context: Context,
    var cardName: String? = null,
    var phone: String? = null
) {
    /**
     * Created as a property initializer, so it already exists when the init block below uses it.
     */
    private var dialog = Dialog(context, R.style.Dialog)

    lateinit var edCardName: EditText
    lateinit var edCardPhone: EditText
    lateinit var dialogTitle: TextView
    lateinit var dialogTips: TextView
    private var listener: SettingListener? = null
    private var imei: String = ""
    private var imsi: String = ""

    init {
        dialog.setContentView(R.layout.dialog_edit_card_name)

        // The !! calls throw during construction if the layout lacks any of these ids.
        dialogTitle = dialog.findViewById<TextView>(R.id.tv_dialog_title)!!
        dialogTips = dialog.findViewById<TextView>(R.id.tv_dialog_tips)!!

        edCardName = dialog.findViewById<EditText>(R.id.edCardName)!!
        edCardPhone = dialog.findViewById<EditText>(R.id.edCardPhone)!!

        edCardName.filters = arrayOf<InputFilter>(TextLengthFilter(16))
        edCardPhone.filters = arrayOf<InputFilter>(TextLengthFilter(20))

        cardName?.let {
            edCardName.setText(getMaxLengthValue(16, it))
            // Puts the caret after the prefilled name.
            edCardName.setSelection(edCardName.length())
        }

        phone?.let {
            edCardPhone.setText(getMaxLengthValue(20, it))
        }

        dialog.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            processConfirm()
        }

        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = (getScreenWidth(context) * 0.8).toInt()
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)

        dialog.setOnShowListener {
            // The as? cast yields null when the context is not a HomeActivity.
            KeyboardUtils.showSoftInputUsingToggle(this@EditCardNameDialog.context as? HomeActivity)
        }
        dialog.setOnDismissListener {
            KeyboardUtils.hideSoftInputUsingToggle(this@EditCardNameDialog.context as? HomeActivity)
        }
    }

    fun show(imei: String, imsi: String) {
        this.imei = imei
        this.imsi = imsi
        if (edCardName.text.isNullOrEmpty())
            edCardName.setText("")
        if (edCardPhone.text.isNullOrEmpty())
            edCardPhone.setText("")
        dialog.show()
        // Focuses the name field once the dialog is visible.
        edCardName.requestFocus()
    }

    fun setSettingListener(listener: SettingListener?) {
        this.listener = listener
    }

    private fun processConfirm() {
        val cardName = edCardName.text.toString()
        val cardPhone = edCardPhone.text.toString()
        // The range is inclusive and is measured by calculateTextLength, not by String.length.
        if (calculateTextLength(cardName) in 4..16) {
            // trimMargin drops a blank single line entirely, so a phone of only spaces counts as
            // empty.
            if (cardPhone.trimMargin().isEmpty()) {
                ToastUtils.showShort(R.string.blacklist_add_empty_number_msg)
                return
            } else {
                // Dismissing first also fires the dismiss listener that hides the keyboard before
                // the request starts.
                dialog.dismiss()

                listener?.start()
                CardInfoManager.updateCardInfo(imei, imsi, cardName, cardPhone, object :
                    UKCallBack<BSSResult<Any>>() {
                    override fun onSuccess(data: BSSResult<Any>) {
                        super.onSuccess(data)
                        ToastUtils.showShort(R.string.device_details_modify_card_info_successful)
                    }

                    override fun onError(code: String, message: String) {
                        super.onError(code, message)
                        ToastUtils.showShort(R.string.device_details_modify_card_info_failure)
                    }

                    // end is tied to onCompleted rather than to onSuccess or onError, so it pairs
                    // with the start call above.
                    override fun onCompleted() {
                        super.onCompleted()
                        listener?.end()
                    }
                })
            }
        } else {
            ToastUtils.showShort(R.string.edit_device_name_limit_tip)
        }
    }


    /**
     * InputFilter that caps the total length in UTF-16 chars while avoiding splitting a surrogate
     * pair.
     */
    class LengthFilter(var mMax: Int) : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {

            // keep is the room left once dest[dstart, dend) is replaced. For example, with mMax
            // 16, dest length 14, an empty selection and 5 chars typed, keep is 2 and only the
            // first 2 chars of source are inserted.
            val keep = mMax - (dest.length - (dend - dstart))

            if (keep <= 0) {
                return ""
            } else if (keep >= end - start) {
                // Returning null tells Android to accept source unchanged.
                return null // keep original
            } else {
                var keep = keep + start
                // If the cut would fall after a high surrogate, it moves back one char; if that
                // leaves nothing, the insert is rejected with "".
                if (Character.isHighSurrogate(source.get(keep - 1))) {
                    --keep
                    if (keep == start) {
                        return ""
                    }
                }
                return source.subSequence(start, keep)
            }
        }
    }

    /**
     * start is called just before the update request, and end is called when it completes.
     */
    interface SettingListener {
        fun start()
        fun end()
    }
}
