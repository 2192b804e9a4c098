package com.ixvonia.simbox.util

import android.os.Build
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Chinese names as letters: the full pinyin of a name ("张三" -> "zhangsan") and the first letter of
 * each character's pinyin ("张三丰" -> "zsf"), lower case, without tones; characters that are not
 * Chinese are kept as they are. s2t writes simplified Chinese in traditional characters.
 */
object PinYinUtil {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    private fun pinyinOf(c: Char): String? = try {
        PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getPinYin(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        for (c in name) sb.append(pinyinOf(c) ?: c.toString())
        return sb.toString()
    }

    @JvmStatic
    fun converterToFirstSpell(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        for (c in name) {
            val pinyin = pinyinOf(c)
            sb.append(if (pinyin.isNullOrEmpty()) c else pinyin[0])
        }
        return sb.toString()
    }

    /** Simplified -> traditional characters (ICU transliterator, Android 10+); older systems keep the text. */
    @JvmStatic
    fun s2t(text: String?): String? {
        if (text.isNullOrEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return text
        return android.icu.text.Transliterator.getInstance("Hans-Hant").transliterate(text)
    }
}
