/*
 * Checks a single, non-repeating window that starts at a fixed moment and lasts getTimeSlot
 * milliseconds. Once it has passed, nextStartTimeDistance returns -1 because there is no next
 * start.
 */
package com.ixvonia.simbox.business.silentmode.check

import com.ixvonia.simbox.business.silentmode.SilentModeManager
import com.ixvonia.simbox.business.silentmode.bean.SilentMode
import com.ixvonia.simbox.business.silentmode.constants.TimeState
import java.util.Calendar

class OnlyOnceTimeCheck(var mode: SilentMode): TimeCheck {
    override fun checkTime(): Int {
        val start = getOnlyOnceStartTime()
        val now = Calendar.getInstance().timeInMillis
        return when {
            now < start -> {
                TimeState.TIME_BEFORE
            }
            // The end is inclusive, and an overnight slot runs on past midnight from the start.
            now <= start+mode.getTimeSlot() -> {
                TimeState.TIME_IN
            }
            else -> TimeState.TIME_AFTER
        }
    }

    private fun getOnlyOnceStartTime(): Long {
        val onceStartTime = SilentModeManager.getOnlyOnceStartTime()
        // A stored value of 0 means none, so the start is derived from the mode's creation date
        // instead.
        return if (onceStartTime == 0L) {
            getStartTime()
        } else {
            onceStartTime
        }
    }

    private fun getStartTime(): Long {
        val value = Calendar.getInstance()
        value.timeInMillis = mode.setUpTime
        // If the start hour is earlier than creation, e.g. created at 15:00 with a 09:00 start,
        // the start is already past and the window may be over at once.
        value.set(Calendar.HOUR_OF_DAY, mode.getStartHour())
        value.set(Calendar.MINUTE, mode.getStartMin())
        return value.timeInMillis
    }

    override fun nextStartTimeDistance(): Long {
        return when (checkTime()) {
            TimeState.TIME_BEFORE -> {
                getOnlyOnceStartTime() - Calendar.getInstance().timeInMillis
            }
            TimeState.TIME_IN -> {
                0L
            }
            else -> -1L
        }
    }
}
