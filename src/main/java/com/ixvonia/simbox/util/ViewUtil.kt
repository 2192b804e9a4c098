package com.ixvonia.simbox.util

import android.content.ContentValues
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.events.FireGlobalEvent
import com.raizlabs.android.dbflow.sql.language.SQLite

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
     * A call has ended: its call-log row (the call's token, number and card are the CURRENT_DIAL_*
     * settings) is written with the final dialStatus, or takes it where the row is already there;
     * the call screen closes and the call-history pages reload.
     */
    @JvmStatic
    fun changeCallEndView(params: HashMap<String, Any>?) {
        val token = params?.get("token")?.toString()
        val dialStatus = params?.get("dialStatus") as? Int
        if (!token.isNullOrEmpty() && dialStatus != null) {
            val row = SQLite.select().from(CallLogModel::class.java).where(CallLogModel_Table.token.eq(token)).querySingle()
            if (row == null) {
                val number = SharedPreferencesUtils.getString(SimboxApp.instance, "CURRENT_DIAL_NUM")
                val values = ContentValues().apply {
                    put("number", number); put("imsi", SharedPreferencesUtils.getString(SimboxApp.instance, "CURRENT_DIAL_IMSI"))
                    put("token", token); put("dialStatus", dialStatus); put("startTime", params?.get("startTime")?.toString())
                    put("duration", params?.get("duration")?.toString())
                }
                SipPhoneUtil.saveMissedPhone(values, number, dialStatus == 2, null, values.getAsString("startTime"), "", true)
            } else if (row.dialStatus != dialStatus) {
                row.dialStatus = dialStatus
                row.isRead = row.isRead || dialStatus != 1
                row.update()
            }
        }
        EventBusUtil.post(FireGlobalEvent("kNotifi_EndCall"))
        EventBusUtil.post(FireGlobalEvent("kNotifi_call_reload"))
    }
}
