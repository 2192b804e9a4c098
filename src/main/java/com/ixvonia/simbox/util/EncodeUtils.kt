package com.ixvonia.simbox.util

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/** URL text decoding for download addresses that may arrive percent-encoded. */
object EncodeUtils {
    /** Decodes "%xx" escapes (and "+") as UTF-8; input that can't be decoded is returned unchanged. */
    @JvmStatic
    fun urlDecode(input: String): String = try {
        URLDecoder.decode(input, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        input
    } catch (e: IllegalArgumentException) {
        input
    }
}
