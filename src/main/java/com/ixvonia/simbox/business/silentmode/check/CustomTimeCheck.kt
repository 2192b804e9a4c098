/*
 * Decides, for a window repeating on chosen weekdays, whether now is before, inside or after it,
 * and how long until it next starts. checkTime compares now with today's start and end. When the
 * end is not after the start, the window crosses midnight, so the previous weekday's window can
 * still cover this morning. nextStartTimeDistance reuses checkTime and, once today's chance has
 * passed, jumps to the next chosen weekday.
 */
package com.ixvonia.simbox.business.silentmode.check

import com.ixvonia.simbox.business.silentmode.bean.SilentMode
import com.ixvonia.simbox.business.silentmode.constants.TimeState
import java.util.Calendar

open class CustomTimeCheck(var mode: SilentMode): TimeCheck {

    /**
     * Same list object as mode.days, so changes made through it also change the mode.
     */
    val days: MutableList<String> by lazy { mode.days }

    override fun checkTime(): Int {
        if (days.isEmpty()) {
            //没有勾选任何一天
            return TimeState.TIME_BEFORE
        } else {
            val start = mode.getDayStartTime()
            val end = mode.getDayEndTime()
            val today = Calendar.getInstance()
            val now = today.timeInMillis
            val dayOfWeek = today.get(Calendar.DAY_OF_WEEK)
            if (end <= start) {
                return acrossDayTimeCheck(dayOfWeek, start, end, now)
            } else {
                //不跨天
                return belongDayTimeCheck(dayOfWeek, start, end, now)
            }
        }
    }

    //跨了天
    private fun acrossDayTimeCheck(today: Int, startTime: Long, endTime: Long,now: Long): Int {
        if (days.contains(today.toString())) {
            // For example, with a 22:00–06:00 window and Sunday checked, at 03:00 on Monday the
            // end is 06:00 today, so now still falls inside Sunday's window.
            if (now >= startTime || (days.contains(preDay(today).toString()) && now <= endTime)) {
                //要么当前时间大于开始时间，那算上昨天的夜晚时间，就表示一整天；要么当前时间在昨天的结束时间之前，表示还在昨天的那段自定义时间内
                return TimeState.TIME_IN
            } else {
                return TimeState.TIME_BEFORE
            }
        } else {
            return if (days.contains(preDay(today).toString()) && now <= endTime) {
                //今天不屏蔽，但昨天要屏蔽，且现在的时间处在昨天结束时间之前
                TimeState.TIME_IN
            } else {
                TimeState.TIME_AFTER
            }
        }
    }

    private fun belongDayTimeCheck(today: Int, startTime: Long, endTime: Long, now: Long): Int {
        if (days.contains(today.toString())) {
            return when {
                now < startTime -> TimeState.TIME_BEFORE
                now <= endTime -> TimeState.TIME_IN
                else -> TimeState.TIME_AFTER
            }
        } else {
            return TimeState.TIME_AFTER
        }
    }



    override fun nextStartTimeDistance(): Long {
        val value = checkTime()
        when (value) {
            TimeState.TIME_BEFORE -> {
                return mode.getDayStartTime() - Calendar.getInstance().timeInMillis
            }
            TimeState.TIME_AFTER -> {
                return mode.getDayStartTime(nextDayDistance()) - Calendar.getInstance().timeInMillis
            }
            TimeState.TIME_IN -> {
                return 0L
            }
            else -> return -1L
        }
    }

    private fun nextDayDistance(): Int {
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Days are Calendar weekday strings. The first entry in list order above today is used;
        // otherwise the week wraps, e.g. days 2 and 3 on Thursday (5) give 2 + 7 − 5 = 4.
        if (days.any { it.toInt() > dayOfWeek }) {
            val nextD = days.firstOrNull { it.toInt() > dayOfWeek }!!.toInt()
            return nextD - dayOfWeek
        } else {
            //本周后面没有了，只能跳到下周
            return (days.minOf { it.toInt() } + 7 - dayOfWeek)
        }
    }

    /**
     * Sunday (1) maps back to Saturday (7).
     */
    private fun preDay(today: Int): Int {
        val p = today - 1
        if (p > 0) {
            return p
        } else {
            return 7
        }
    }
}
