/*
 * Keeps an EditText within a limit by deleting characters just before the cursor after each
 * change, until calculateTextLength of the text is at most length.
 */
package com.ixvonia.simbox.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaxLengthTextWatcher(
    var length: Int,
    private val editText: EditText
) : TextWatcher {
    //最大长度后，不能再输入
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        var editStart: Int = editText.selectionStart
        var editEnd: Int = editText.selectionEnd
        // Detached while editing and re-added at the end, so its own delete and setText do not
        // fire afterTextChanged again.
        editText.removeTextChangedListener(this)
        if (editText.text != null && editText.text.length != 0) {
            while (calculateTextLength(s.toString()) > length) {
                if (editStart - 1 >= 0 &&
                    editStart - 1 < (s?.length ?: 0) &&
                    editEnd >= 0 &&
                    editEnd <= (s?.length ?: 0)
                ) {
                    // Deletes from one before the selection start to its end, then moves both
                    // back: with a collapsed cursor at 5, the character at index 4 goes and the
                    // cursor becomes 4.
                    s?.delete(editStart - 1, editEnd)
                    editStart = editStart - 1
                    editEnd = editEnd - 1
                } else {
                    // nothing more can be removed before the cursor
                    break
                }
            }
        }
        editText.setText(s)
        // Clamped because the edited text can be shorter than the saved cursor, and setSelection
        // needs an index within the text.
        if (editStart > editText.text.length) {
            editStart = editText.text.length
        }
        editText.setSelection(editStart)
        editText.addTextChangedListener(this)
    }
}
