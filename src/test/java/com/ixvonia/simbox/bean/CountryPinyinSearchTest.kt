package com.ixvonia.simbox.bean

import com.pinyinsearch.util.PinyinUtil
import com.pinyinsearch.util.QwertyUtil
import com.pinyinsearch.util.T9Util
import libcore.icu.HanziToPinyin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Country search by name: pinyin spelling, initials and keypad digits, as the country picker and dial pad use them. */
class CountryPinyinSearchTest {

    private fun country(name: String) = Country(86, name, "CN").apply { PinyinUtil.parse(namePinyinSearchUnit) }

    @Test fun chineseNameMatchesByPinyinInitialsAndKeypadDigits() {
        val unit = country("中国").namePinyinSearchUnit
        assertEquals("zhong guo", PinyinUtil.getSortKey(unit))
        assertEquals("z", PinyinUtil.getFirstLetter(unit))

        assertTrue(QwertyUtil.match(unit, "zhongg"))
        assertEquals("中国", unit.matchKeyword.toString())
        assertTrue(QwertyUtil.match(unit, "ZG"))
        assertTrue(QwertyUtil.match(unit, "guo"))
        assertEquals("国", unit.matchKeyword.toString())
        // a middle unit may not be cut short, and "h" is not an initial here
        assertFalse(QwertyUtil.match(unit, "zhgu"))
        assertFalse(QwertyUtil.match(unit, "hg"))

        assertTrue(T9Util.match(unit, "94664"))   // z-h-o-n-g
        assertEquals("中", unit.matchKeyword.toString())
        assertTrue(T9Util.match(unit, "94"))      // z, g
        assertFalse(T9Util.match(unit, "95"))
    }

    @Test fun latinNameMatchesByTextOrWordInitials() {
        val unit = country("United States").namePinyinSearchUnit
        assertTrue(QwertyUtil.match(unit, "sta"))
        assertEquals("Sta", unit.matchKeyword.toString())
        assertTrue(QwertyUtil.match(unit, "us"))
        assertEquals("US", unit.matchKeyword.toString())
        assertTrue(T9Util.match(unit, "87"))      // u, s
        assertFalse(QwertyUtil.match(unit, "x"))
        assertEquals("zhang san abc", HanziToPinyin.getInstance().transliterate("张三abc"))
    }
}
