package com.ixvonia.simbox.qrcode.zxing.decoding

import android.content.ComponentCallbacks2
import org.json.JSONObject

/**
 * Turns the text of a scanned box QR code into the bind parameters (imei, pwd and, where the code
 * has them, time, imsi1, imsi2). The code is JSON ({"imei":...,"pwd":...}), a query string
 * (imei=...&pwd=...) or the bare 15-digit IMEI. The last decoded result is kept until memory runs low.
 */
object DecodeThread {

    private val KEYS = listOf("imei", "pwd", "time", "imsi1", "imsi2")

    @Volatile
    var lastResult: Map<String, Any>? = null
        private set

    /** The bind parameters of [text], or null when it holds no IMEI. A missing password is "". */
    @JvmStatic
    fun decode(text: String?): Map<String, Any>? {
        val raw = text?.trim().orEmpty()
        if (raw.isEmpty()) return null
        val found = LinkedHashMap<String, Any>()
        if (raw.startsWith("{")) {
            val json = try { JSONObject(raw) } catch (e: Exception) { return null }
            KEYS.forEach { k -> if (json.has(k) && !json.isNull(k)) found[k] = json.get(k).toString() }
        } else if (raw.matches(Regex("\\d{15}"))) {
            found["imei"] = raw
        } else {
            raw.substringAfter('?').split('&').forEach { part ->
                val k = part.substringBefore('=').trim()
                if (k in KEYS && part.contains('=')) found[k] = try { java.net.URLDecoder.decode(part.substringAfter('='), "UTF-8") } catch (e: IllegalArgumentException) { return null }
            }
        }
        if ((found["imei"] as? String).isNullOrEmpty()) return null
        if (!found.containsKey("pwd")) found["pwd"] = ""
        lastResult = found
        return found
    }

    /** Called from Application.onTrimMemory: drops the kept result once memory runs low. */
    @JvmStatic
    fun trim(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) lastResult = null
    }
}
