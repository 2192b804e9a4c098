package com.ixvonia.simbox.view.custom

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.model.SelectedPhoneModel

/**
 * Recipient field of a new chat: the chosen recipients as tags (tap one to remove it), then an
 * input for typing a number or searching contacts. Each recipient is a map of number, contactName
 * and contactKey. Single mode (the default) keeps one recipient; multiple mode keeps several.
 * When the typed text is finished (IME action or focus lost) the listener may pick a contact
 * itself (interruptSetText returns true); otherwise the typed text becomes a recipient by number.
 */
class FlowEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnFlowListener {
        fun afterTextChanged(phone: String?)
        fun interruptSetText(): Boolean
    }

    interface OnFlowEditTextFocusChangeListener {
        fun onFocusChange(view: View?, hasFocus: Boolean)
    }

    val inputView: EditText = EditText(context)
    private val tagViews = LinearLayout(context)
    private val recipients = ArrayList<Map<String, String>>()
    private var multiple = false
    private var watcherEnabled = true
    private var flowListener: OnFlowListener? = null
    private var focusListener: OnFlowEditTextFocusChangeListener? = null

    /** The chosen recipients, first chosen first. */
    val data: List<Map<String, String>>
        get() = recipients

    /** Whether the typing part has the focus. */
    val isFocus: Boolean
        get() = inputView.hasFocus()

    init {
        orientation = HORIZONTAL
        tagViews.orientation = HORIZONTAL
        addView(tagViews, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        inputView.background = null
        inputView.setSingleLine()
        inputView.inputType = InputType.TYPE_CLASS_PHONE
        inputView.imeOptions = EditorInfo.IME_ACTION_DONE
        inputView.setHint(R.string.message_input_recipient)
        addView(inputView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (watcherEnabled) flowListener?.afterTextChanged(s?.toString())
            }
        })
        inputView.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) finishInput()
            focusListener?.onFocusChange(v, hasFocus)
        }
        inputView.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                finishInput()
                true
            } else false
        }
    }

    fun setOnFlowListener(listener: OnFlowListener?) {
        flowListener = listener
    }

    fun setOnFlowEditTextFocusChangeListener(listener: OnFlowEditTextFocusChangeListener?) {
        focusListener = listener
    }

    fun setMultiple(multiple: Boolean) {
        this.multiple = multiple
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean =
        inputView.requestFocus(direction, previouslyFocusedRect)

    /** Typed text done: the listener picks a matching contact, or the text becomes a number. */
    private fun finishInput() {
        val typed = inputView.text.toString().trim()
        if (typed.isEmpty()) return
        if (flowListener?.interruptSetText() == true) return
        addRecipient(typed, null, null)
        clearInput()
    }

    /** Sets a recipient (added in multiple mode) and empties the typing part. */
    fun setText(number: String?, contactName: String?, contactKey: String?) {
        addRecipient(number, contactName, contactKey)
        clearInput()
    }

    /** Like setText, without telling the listener about the cleared input. */
    fun setTextWithNoWatcher(number: String?, contactName: String?, contactKey: String?) {
        watcherEnabled = false
        setText(number, contactName, contactKey)
        watcherEnabled = true
    }

    /** Replaces the recipients with the given contacts. */
    fun setTextWithNoWatcher(contacts: List<SelectedPhoneModel>) {
        watcherEnabled = false
        recipients.clear()
        for (c in contacts) {
            if (!c.number.isNullOrEmpty()) recipients.add(recipient(c.number, c.contactName, c.contactKey))
        }
        clearInput()
        showTags()
        watcherEnabled = true
    }

    private fun recipient(number: String?, contactName: String?, contactKey: String?): Map<String, String> =
        hashMapOf("number" to (number ?: ""), "contactName" to (contactName ?: ""), "contactKey" to (contactKey ?: ""))

    private fun addRecipient(number: String?, contactName: String?, contactKey: String?) {
        if (number.isNullOrEmpty()) return
        if (!multiple) recipients.clear()
        recipients.removeAll { it["number"] == number }
        recipients.add(recipient(number, contactName, contactKey))
        showTags()
    }

    private fun clearInput() {
        inputView.setText("")
    }

    private fun showTags() {
        tagViews.removeAllViews()
        for (r in recipients) {
            val tag = TextView(context)
            tag.text = if (r["contactName"].isNullOrEmpty()) r["number"] else r["contactName"]
            tag.setTextColor(ContextCompat.getColor(context, R.color.message_flow_tag_text))
            tag.setBackgroundResource(R.drawable.message_flow_tag_bg)
            val pad = (4 * resources.displayMetrics.density).toInt()
            tag.setPadding(pad * 2, pad, pad * 2, pad)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.marginEnd = pad
            tag.setOnClickListener {
                recipients.remove(r)
                showTags()
            }
            tagViews.addView(tag, lp)
        }
    }
}
