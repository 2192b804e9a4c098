package com.ixvonia.simbox.util

import org.json.JSONObject
import java.nio.charset.StandardCharsets

/**
 * Formats of the SIP MESSAGE bodies exchanged with the box: SMS text travels as a hex string of its
 * UTF-8 bytes, and app-to-box system commands as a JSON envelope.
 */
object DataFormatUtil {

    /** "AB" -> "4142". */
    @JvmStatic
    fun str2HexStr(str: String?): String {
        if (str == null) return ""
        val sb = StringBuilder()
        for (b in str.toByteArray(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b.toInt() and 0xFF))
        }
        return sb.toString()
    }

    /** "4142" -> "AB". Text that is not hex (odd length or other characters) is returned unchanged. */
    @JvmStatic
    fun hexStr2Str(hexStr: String?): String {
        if (hexStr == null) return ""
        val hex = hexStr.trim()
        if (hex.length % 2 != 0 || !hex.matches(Regex("[0-9a-fA-F]*"))) return hexStr
        val bytes = ByteArray(hex.length / 2) { i -> hex.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
        return String(bytes, StandardCharsets.UTF_8)
    }

    /**
     * The envelope of a system command from the app to the box:
     * {code, from "APP", to "BOX", msg (the JSON payload, or "" when empty), result, time}.
     */
    @JvmStatic
    @JvmOverloads
    fun formatMessageHeaderFromApp(code: String, msg: String?, result: String = "000"): JSONObject {
        val obj = JSONObject()
        obj.put("code", code)
        obj.put("from", "APP")
        obj.put("to", "BOX")
        val body: Any = if (msg.isNullOrEmpty()) "" else try {
            JSONObject(msg)
        } catch (e: Exception) {
            msg
        }
        obj.put("msg", body)
        obj.put("result", result)
        obj.put("time", System.currentTimeMillis().toString())
        return obj
    }
}
