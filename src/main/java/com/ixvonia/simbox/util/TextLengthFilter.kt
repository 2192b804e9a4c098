/*
 * Limits text input to maxLen units, counted per character by calculateTextLength, and rejects or
 * trims inserted text that would exceed the limit.
 */
package com.ixvonia.simbox.util

import android.text.InputFilter
import android.text.Spanned

class TextLengthFilter(
        var maxLen: Int
) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        var destCount = 0
        var srcCount = 0
        var index = 0
        while (destCount <= maxLen && index < dest.length) {
            destCount += calculateTextLength(dest[index].toString())
            index++
        }
        // If the existing text is already over the limit, all input is blocked.
        if (destCount > maxLen) {
            return ""
        }
        index = 0
        while (destCount + srcCount <= maxLen && index < source.length) {
            srcCount += calculateTextLength(source[index].toString())
            index++
        }
        if (destCount + srcCount > maxLen) {
            // The last counted character pushed the total over, so it is dropped: with maxLen 10,
            // dest 8 and three 1-unit characters, the totals run 9, 10, 11 and two characters are
            // kept.
            return source.subSequence(0, index - 1);
        }
        return source.subSequence(0, index);
    }
}
