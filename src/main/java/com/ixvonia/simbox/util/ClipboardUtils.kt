package com.ixvonia.simbox.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /** Puts plain text on the system clipboard. */
    @JvmStatic
    fun copyText(text: CharSequence?) {
        val cm = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
