package com.ixvonia.simbox.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.ixvonia.simbox.events.FireGlobalEvent

object ViewUtil {
    private const val HIGHLIGHT_COLOR = 0xFF1E6FD9.toInt()

    /** Shows [text] with every occurrence of [key] (ignoring case) in the highlight colour. */
    @JvmStatic
    fun showTextHighlight(textView: TextView?, text: String?, key: String?) {
        textView ?: return
        if (text.isNullOrEmpty() || key.isNullOrEmpty()) {
            textView.text = text
            return
        }
        val span = SpannableString(text)
        var from = text.indexOf(key, ignoreCase = true)
        while (from >= 0) {
            span.setSpan(ForegroundColorSpan(HIGHLIGHT_COLOR), from, from + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            from = text.indexOf(key, from + key.length, ignoreCase = true)
        }
        textView.text = span
    }

    /** Status bar height in pixels (0 when the platform gives none). */
    @JvmStatic
    fun getSystemUiHeightForPx(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * A call has ended: the call screen closes and the call-history pages reload (the events carry
     * no param, so every page takes them). The call's params are not needed for that.
     */
    @JvmStatic
    fun changeCallEndView(params: HashMap<String, Any>?) {
        EventBusUtil.post(FireGlobalEvent("kNotifi_EndCall"))
        EventBusUtil.post(FireGlobalEvent("kNotifi_call_reload"))
    }
}
