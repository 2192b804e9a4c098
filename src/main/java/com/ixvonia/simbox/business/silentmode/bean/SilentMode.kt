/*
 * Holds one silent-mode schedule as HH:mm strings plus checked weekdays, and turns them into
 * numbers. The four getters parse hours and minutes, getTimeSlot gives the window length, and the
 * day-time getters place the start or end on a calendar day. The checkers read these values to
 * decide whether now falls inside the window.
 */
package com.ixvonia.simbox.business.silentmode.bean

import java.util.Calendar

class SilentMode {
    /**
     * Creation moment in epoch milliseconds. The one-time check uses its date as the day the
     * window starts.
     */
    var setUpTime: Long = System.currentTimeMillis()//创建这个bean的时间

    var startTime: String = ""  // HH:mm

    var endTime: String = ""    // HH:mm

    var formatDays: String = ""

    var days: MutableList<String> = mutableListOf<String>()  //按Calendar.DAY_OF_WEEK：1：日；7：六

    var modeType: String = "DAILY"

    /**
     * An empty or unparsable startTime falls back to 12:00, and the end getters fall back to
     * 13:00.
     */
    fun getStartHour(): Int {
        try {
            if (startTime.isNotEmpty()) {
                return startTime.split(":")[0].toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 12
    }

    fun getStartMin(): Int {
        try {
            if (startTime.isNotEmpty()) {
                return startTime.split(":")[1].toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getEndHour(): Int {
        try {
            if (endTime.isNotEmpty()) {
                return endTime.split(":")[0].toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 13
    }

    fun getEndMin(): Int {
        try {
            if (endTime.isNotEmpty()) {
                return endTime.split(":")[1].toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getTimeSlot(): Long {
        val startHour = getStartHour()
        val startMin = getStartMin()
        val endHour = getEndHour()
        val endMin = getEndMin()
        val endTotalMin = (endHour*60L) + endMin  //当天的结束分钟数
        val startTotalMin = (startHour*60L) + startMin  //当天的开始分钟数
        // An end at or before the start wraps past midnight. For example, 22:30–06:00 gives 30*60
        // − 1350 = 450 min = 27,000,000 ms, and equal times give a full 24 hours.
        return if (endTotalMin <= startTotalMin) {
            //跨了一天
            ((endHour + 24)*60L + endMin - startTotalMin) * 60 * 1000L
        } else {
            //不跨天
            (endTotalMin - startTotalMin) * 60 * 1000L
        }
    }

    //以当前时间为基准，计算addDay天后的开始时间 addDay可为负数
    fun getDayStartTime(addDay: Int = 0): Long {
        val value = Calendar.getInstance()
        value.add(Calendar.DAY_OF_YEAR, addDay)
        value.set(Calendar.HOUR_OF_DAY, getStartHour())
        value.set(Calendar.MINUTE, getStartMin())
        value.set(Calendar.SECOND, 0)
        value.set(Calendar.MILLISECOND, 0)
        return value.timeInMillis
    }

    //以当前时间为基准，计算addDay天后的结束时间 addDay可为负数
    fun getDayEndTime(addDay: Int = 0): Long {
        val value = Calendar.getInstance()
        // The end is placed on the same date as the start, so for a window crossing midnight it
        // comes out earlier than getDayStartTime for the same addDay.
        value.add(Calendar.DAY_OF_YEAR, addDay)
        value.set(Calendar.HOUR_OF_DAY, getEndHour())
        value.set(Calendar.MINUTE, getEndMin())
        value.set(Calendar.SECOND, 0)
        value.set(Calendar.MILLISECOND, 0)
        return value.timeInMillis
    }
}
