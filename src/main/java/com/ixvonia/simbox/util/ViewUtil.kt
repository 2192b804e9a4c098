package com.ixvonia.simbox.util

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.ixvonia.simbox.events.FireGlobalEvent

/** Small view helpers: search highlighting, the status-bar height, and the call-ended notice to the screens. */
object ViewUtil {

    /** Shows [text] with every case-insensitive occurrence of [key] in the theme colour. */
    @JvmStatic
    fun showTextHighlight(textView: TextView?, text: String?, key: String?) {
        if (textView == null) return
        val content = text ?: ""
        if (key.isNullOrEmpty()) {
            textView.text = content
            return
        }
        val span = SpannableString(content)
        val lower = content.toLowerCase()
        val k = key.toLowerCase()
        var start = lower.indexOf(k)
        while (start >= 0) {
            span.setSpan(ForegroundColorSpan(Color.parseColor("#1AC0B5")), start, start + k.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = lower.indexOf(k, start + k.length)
        }
        textView.text = span
    }

    /** Height of the status bar in px (0 when the system gives none). */
    @JvmStatic
    fun getSystemUiHeightForPx(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * A call ended: the call screen closes and the call lists reload. [params] carries dialStatus
     * (1 missed, 2 outgoing, 3 answered, 4 declined), startTime and token.
     */
    @JvmStatic
    fun changeCallEndView(params: HashMap<String, Any?>) {
        EventBusUtil.post(FireGlobalEvent("kNotifi_EndCall", params))
        EventBusUtil.post(FireGlobalEvent("kNotifi_call_reload", params))
    }
}
