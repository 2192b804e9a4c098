package com.ixvonia.simbox.settings

import com.ixvonia.simbox.business.silentmode.bean.SilentMode
import com.ixvonia.simbox.business.silentmode.check.DailyTimeCheck
import com.ixvonia.simbox.business.silentmode.check.MonFriTimeCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import java.util.Calendar

/** The do-not-disturb schedule "every day" against "Monday to Friday". */
class SilentScheduleTest {

    private fun hhmm(offsetMin: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.MINUTE, offsetMin)
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }

    private fun mode(startOffset: Int, endOffset: Int) = SilentMode().apply {
        startTime = hhmm(startOffset)
        endTime = hhmm(endOffset)
        modeType = "DAILY"
    }

    @Test
    fun dailyIsSilentNowOnAnyWeekday() {
        val check = DailyTimeCheck(mode(-5, 5))
        assertEquals(1, check.checkTime())
        assertEquals(0L, check.nextStartTimeDistance())
    }

    @Test
    fun dailyWindowLaterTodayIsNotSilentAndStartsWithinADay() {
        val check = DailyTimeCheck(mode(120, 180))
        assertNotEquals(1, check.checkTime())
        val next = check.nextStartTimeDistance()
        assertTrue(next in 1..24L * 3600 * 1000)
    }

    @Test
    fun weekendIsSilentOnlyForDaily() {
        val m = mode(-5, 5)
        assumeTrue(m.startTime < m.endTime) // a window across midnight belongs to two days
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val monFri = MonFriTimeCheck(m).checkTime()
        val weekend = today == Calendar.SATURDAY || today == Calendar.SUNDAY
        assertEquals(if (weekend) 2 else 1, monFri)
        assertEquals(1, DailyTimeCheck(mode(-5, 5)).checkTime())
    }
}
