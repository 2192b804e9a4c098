/*
 * Derives pinyin-based strings from text: initials of space-separated words, a trimmed
 * transliteration, and an uppercase Chinese-style sort key.
 */
package com.ixvonia.simbox.util

import android.text.TextUtils

import com.ixvonia.sdk.contact.pinyin.ContactLocaleUtils

import libcore.icu.HanziToPinyin

import java.util.Locale

object PinyinUtils {

    /**
     * Takes the first character of each space-separated word, uppercases it and keeps it only if
     * it is A to Z, so "zhang san 3" gives "ZS".
     */
    fun getBriefSpell(msg: String): String {
        val buf = StringBuilder()
        val arr = msg.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (s in arr) {
            if (!TextUtils.isEmpty(s)) {
                val s1 = s.substring(0, 1)
                val str = s1.uppercase(Locale.getDefault())
                if (str.matches(Regex("[A-Z]"))) {
                    buf.append(str)
                }
            }
        }
        return buf.toString()
    }

    fun getSpell(msg: String?): String {
        val hanziToPinyin: String? = if (msg != null && !TextUtils.isEmpty(msg))
            HanziToPinyin.getInstance().transliterate(msg) else ""
        return hanziToPinyin.toString().trim()
    }

    fun getSortKey(msg: String?): String {
        // Null or empty input skips the lookup and yields an empty string.
        val sortKey = if (msg != null && !TextUtils.isEmpty(msg)) ContactLocaleUtils.getIntance().getSortKey(msg, ContactLocaleUtils.FULL_NAME_STYLE_CHINESE) else ""
        return sortKey.uppercase(Locale.getDefault())
    }
}
