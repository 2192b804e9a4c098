/*
 * Lets the user enter a verification code in six single-character EditTexts that are read in order
 * as one string. One shared text watcher moves focus to the first empty box after each change.
 * Once all six boxes are filled, it sends the joined code to the listener, refocuses the first box
 * and hides the keyboard. Delete presses and focus landing on empty boxes are redirected, so
 * typing fills the boxes from the left.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.filterSpace
import com.ixvonia.simbox.util.hideSoftInput

class VerCodeView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(mContext, attrs, defStyleAttr) {

    private var mTextWatcher = MyTextWatcher()
    /**
     * Joined code seen at the last handled change; callbacks that leave the code the same are
     * ignored.
     */
    private var lastVerCode = ""

    var codes: MutableList<EditText>

    init {
        LayoutInflater.from(mContext).inflate(R.layout.vercode_view, this, true)
        codes = mutableListOf(
            findViewById(R.id.vercode1),
            findViewById(R.id.vercode2),
            findViewById(R.id.vercode3),
            findViewById(R.id.vercode4),
            findViewById(R.id.vercode5),
            findViewById(R.id.vercode6)
        )
        for (editText in codes) {
            editText.addTextChangedListener(mTextWatcher)
            editText.setOnKeyListener(object: View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                    // Consumes delete on key-down so the box's own deletion never runs and
                    // clearPreText does the clearing; key-up falls through as unhandled.
                    if (keyCode == KeyEvent.KEYCODE_DEL){
                        if (event.action == KeyEvent.ACTION_DOWN){
                            clearPreText(v as EditText)
                            return true
                        }
                    }
                    return false
                }
            })
            editText.setOnFocusChangeListener(object : OnFocusChangeListener{
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    val editText = v as EditText
                    // An empty box that gains focus passes it to the first empty box; for example,
                    // tapping box 5 while only boxes 1–2 are filled moves focus to box 3.
                    if (hasFocus){
                        if (editText.text.isEmpty()){
                            val firstEmptyEditText = firstEmptyEditText()
                            firstEmptyEditText?.requestFocus()
                        }
                    }
                }
            })
            editText.filterSpace()
        }
    }

    /**
     * If the focused box has text, it is cleared and focus steps back one box; if it is empty, the
     * previous box is cleared and focused instead.
     */
    private fun clearPreText(focusView:EditText) {
        val editable = focusView.text
        if (editable.isNotEmpty()){
            focusView.setText("")
            // Evaluated after setText, whose watcher callback may already have moved focus to the
            // first empty box.
            val preEditText = preEditText()
            preEditText?.requestFocus()
        }else{
            val preEditText = preEditText()
            preEditText?.setText("")
            preEditText?.requestFocus()
        }
    }

    /**
     * Returns the box before the focused one. With focus on box 1 it returns box 1, and with no
     * box focused the loop ends at index 6, so box 6 is returned.
     */
    private fun preEditText(): EditText? {
        var index = 0
        for (codeEdit in codes) {
            if (codeEdit.hasFocus()) {
                break
            }
            index++
        }
        var preIndex = index-1
        if (preIndex < 0) {
            preIndex = 0
        }
        return codes[preIndex]
    }

    private fun firstEmptyEditText(): EditText? {
        for (codeEdit in codes) {
            if (codeEdit.text.isEmpty()) {
                return codeEdit
            }
        }
        return null
    }

    private fun nextEditText(): EditText? {
        for (codeEdit in codes) {
            if (codeEdit.text == null || codeEdit.text.isEmpty()) {
                return codeEdit
            }
        }
        return null
    }

    private fun completeInput(): Boolean {
        for (codeEdit in codes) {
            if (codeEdit.text == null || codeEdit.text.isEmpty()) {
                return false
            }
        }
        return true
    }

    inner class MyTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Example: with "12" entered, typing 5 in box 3 gives "125", which is incomplete, so focus
         * moves to box 4.
         */
        override fun afterTextChanged(s: Editable?) {
            if (lastVerCode.equals(verCode)) {
                return
            }
            // A code longer than six characters is ignored and lastVerCode stays unchanged.
            if (verCode.length > 6) {
                return
            }
            lastVerCode = verCode

            if (completeInput()) {
                codes[0].requestFocus()

                // Reached only when all six boxes are non-empty and the length is at most six, so
                // the code has exactly one character per box.
                listener?.onComplete(verCode)

                context.hideSoftInput(findViewById(R.id.vercode1))
            } else {
                val nextEditText = nextEditText()
                nextEditText?.requestFocus()
            }
        }

    }

    var listener: OnInputCompleteListener? = null

    interface OnInputCompleteListener {
        fun onComplete(code: String)
    }

    fun setOnInputCompleteListener(listener: OnInputCompleteListener) {
        this.listener = listener
    }

    fun clearCodes() {
        for (codeEdit in codes) {
            codeEdit.setText("")
        }
    }

     /**
      * Concatenates the box texts in list order; empty boxes add nothing, so "1", "", "3" gives
      * "13".
      */
     private val verCode: String
         get() {
             val buffer = StringBuffer()
             for (codeEdit in codes) {
                 val text = codeEdit.text.toString()
                 buffer.append(text)
             }
             return buffer.toString()
         }
}
