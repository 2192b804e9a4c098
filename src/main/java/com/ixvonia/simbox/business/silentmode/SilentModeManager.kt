/*
 * Keeps each user's silent-mode settings in shared preferences and decides from them whether an
 * incoming call should ring. Every key is the current user name followed by a constant, so each
 * user has separate settings. getSilentMode builds a SilentMode from the stored values.
 * isTimeInSilentMode and getNextStartTimeDistance pick a TimeCheck from the mode type string and
 * ask it whether now falls in the period, or how far away the next start is. saveSilentMode(mode)
 * writes the fields, stamps the set-up time and then derives the one-time start from those stored
 * values.
 */
package com.ixvonia.simbox.business.silentmode

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.silentmode.bean.SilentMode
import com.ixvonia.simbox.business.silentmode.check.CustomTimeCheck
import com.ixvonia.simbox.business.silentmode.check.DailyTimeCheck
import com.ixvonia.simbox.business.silentmode.check.DefaultTimeCheck
import com.ixvonia.simbox.business.silentmode.check.MonFriTimeCheck
import com.ixvonia.simbox.business.silentmode.check.OnlyOnceTimeCheck
import com.ixvonia.simbox.business.silentmode.check.TimeCheck
import com.ixvonia.simbox.business.silentmode.constants.TimeState
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.databases.SQL
import com.ixvonia.simbox.util.SharedPreferencesUtils
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Calendar

object SilentModeManager {

    private const val SILENCE_MODE = "SILENCE_MODE"

    /**
     * Stores the on/off switch under the user-prefixed key; isSilentModeOpened reads it back, so
     * switching users switches settings.
     */
    fun saveSilentMode(open: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE, open)
    }

    /**
     * Returns false when nothing is stored, so silent mode is off until the user turns it on.
     */
    fun isSilentModeOpened(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE, false)
    }


    private const val SILENCE_MODE_ALLOW_CONTACT_RING = "SILENCE_MODE_ALLOW_CONTACT_RING"

    /**
     * This flag is read by checkNeedRing only when the current time is inside the silent period.
     */
    fun saveAllowContactRing(open: Boolean) {
        SharedPreferencesUtils.putBoolean(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_ALLOW_CONTACT_RING, open)
    }

    fun isAllowContactRing(): Boolean {
        return SharedPreferencesUtils.getBoolean(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_ALLOW_CONTACT_RING, false)
    }

    private const val SILENCE_MODE_START_TIME = "SILENCE_MODE_START_TIME"

    private fun saveStartTime(start: String) {
        SharedPreferencesUtils.putString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_START_TIME, start)
    }

    private fun getStartTime(): String {
        // The "12:00" default here and the "13:00" default in getEndTime are what getSilentMode
        // returns before any mode has been saved.
        return SharedPreferencesUtils.getString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_START_TIME, "12:00")
    }

    private const val SILENCE_MODE_END_TIME = "SILENCE_MODE_END_TIME"

    private fun saveEndTime(end: String) {
        SharedPreferencesUtils.putString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_END_TIME, end)
    }

    private fun getEndTime(): String {
        return SharedPreferencesUtils.getString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_END_TIME, "13:00")
    }

    private const val SILENCE_MODE_SETUP_TIME = "SILENCE_MODE_SETUP_TIME"

    private fun saveSetUpTime(time: Long) {
        SharedPreferencesUtils.putLong(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_SETUP_TIME, time)
    }

    private fun getSetUpTime(): Long {
        // With nothing stored, the default is the current time, evaluated afresh at each call.
        return SharedPreferencesUtils.getLong(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_SETUP_TIME, System.currentTimeMillis())
    }

    private const val SILENCE_MODE_ONLY_ONCE_START_TIME = "SILENCE_MODE_ONLY_ONCE_START_TIME"

    fun saveOnlyOnceStartTime(time: Long) {
        SharedPreferencesUtils.putLong(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_ONLY_ONCE_START_TIME, time)
    }

    /**
     * The value is absolute epoch milliseconds written by createOnlyOnceStartTime; it is 0 if
     * never created.
     */
    fun getOnlyOnceStartTime(): Long {
        return SharedPreferencesUtils.getLong(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_ONLY_ONCE_START_TIME, 0L)
    }

    private const val SILENCE_MODE_TYPE = "SILENCE_MODE_TYPE"

    private fun saveSilentModeType(type: String) {
        SharedPreferencesUtils.putString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_TYPE, type)
    }

    private fun getSilentModeType(): String {
        // With nothing stored, the type is "DAILY", so isTimeInSilentMode then uses
        // DailyTimeCheck.
        return SharedPreferencesUtils.getString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_TYPE, "DAILY")
    }

    private const val SILENCE_MODE_DAYS = "SILENCE_MODE_DAYS"

    // Days are stored as a single "|"-separated string
    private fun saveDays(days: List<String>) {
        // An empty list is stored as an empty string, which getDays turns back into an empty list
        // rather than a list holding one blank entry.
        if (days.isEmpty()) {
            SharedPreferencesUtils.putString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_DAYS, "")
        } else {
            // Joins in order, for example ["2","3","4"] becomes "2|3|4".
            val daysString = StringBuilder(days[0])
            days.drop(1).forEach {
                daysString.append("|$it")
            }
            SharedPreferencesUtils.putString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_DAYS, daysString.toString())
        }
    }

    private fun getDays(): MutableList<String> {

        val list = ArrayList<String>()

        val daysString = SharedPreferencesUtils.getString(SimboxApp.instance,UKSDKManager.getUserManager().userName + SILENCE_MODE_DAYS, "")

        if (!daysString.isNullOrEmpty()) {
            try {
                // Kotlin's split with a String delimiter matches "|" literally, not as a regex, so
                // "2|3|4" yields ["2","3","4"].
                list.addAll(daysString.split("|"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        return list
    }

    /**
     * Joins the localized day names with commas, for example ["2","6"] gives the Monday and Friday
     * strings separated by a comma. An empty list gives "".
     */
    fun getFormatDays(days: List<String>): String {

        val formatDays = StringBuilder()

        if (days.isNotEmpty()) {
            formatDays.append(getFormatDay(days[0]))
            days.drop(1).forEach {
                formatDays.append(",${getFormatDay(it)}")
            }
        }
        return formatDays.toString()
    }

    // Day numbers follow Calendar.DAY_OF_WEEK: "1" is Sunday
    fun getFormatDay(day: String): String {

        var formatDay = ""

        // Any value other than "1" to "7" yields an empty name, which still takes its place
        // between commas in getFormatDays.
        when (day) {
            "1" -> formatDay = SimboxApp.instance.resources.getString(R.string.Sunday)
            "2" -> formatDay = SimboxApp.instance.resources.getString(R.string.Monday)
            "3" -> formatDay = SimboxApp.instance.resources.getString(R.string.Tuesday)
            "4" -> formatDay = SimboxApp.instance.resources.getString(R.string.Wednesday)
            "5" -> formatDay = SimboxApp.instance.resources.getString(R.string.Thursday)
            "6" -> formatDay = SimboxApp.instance.resources.getString(R.string.Friday)
            "7" -> formatDay = SimboxApp.instance.resources.getString(R.string.Saturday)
        }

        return formatDay
    }

    fun getSilentMode(): SilentMode {
        val silentMode = SilentMode()

        silentMode.days = getDays()

        silentMode.modeType = getSilentModeType()

        silentMode.startTime = getStartTime()

        silentMode.endTime = getEndTime()

        // formatDays is derived from the days list read just above, so the two always agree.
        silentMode.formatDays = getFormatDays(silentMode.days)

        silentMode.setUpTime = getSetUpTime()

        return silentMode
    }

    fun saveSilentMode(mode: SilentMode) {
        saveDays(mode.days)

        saveSilentModeType(mode.modeType)

        saveStartTime(mode.startTime)

        saveEndTime(mode.endTime)

        // The set-up time is always the moment of saving, not a field of the given mode.
        saveSetUpTime(System.currentTimeMillis())

        // This must run last, because it reads the values just saved, including the new set-up
        // time, back through getSilentMode.
        createOnlyOnceStartTime()
    }

    // Start of the one-time period; moves to the next day if today's period has already ended
    private fun createOnlyOnceStartTime() {
        val silentMode = getSilentMode()

        val calender = Calendar.getInstance()

        calender.timeInMillis = silentMode.setUpTime
        // Keeps the date of the set-up day and replaces its clock time with the stored start hour
        // and minute; milliseconds are not reset.
        calender.set(Calendar.HOUR_OF_DAY, silentMode.getStartHour())
        calender.set(Calendar.MINUTE, silentMode.getStartMin())
        calender.set(Calendar.SECOND, 0)

        var timeInMillis = calender.timeInMillis

        val calender2 = Calendar.getInstance()

        // If now is already past start plus getTimeSlot(), the start moves to the next day. For
        // example, with a one-hour slot and a 12:00 start, saving at 15:00 gives tomorrow 12:00,
        // while saving at 12:30 keeps today 12:00.
        if (calender2.timeInMillis > timeInMillis + silentMode.getTimeSlot()) {
            calender.add(Calendar.DAY_OF_YEAR, 1)
            timeInMillis = calender.timeInMillis
        }

        saveOnlyOnceStartTime(timeInMillis)
    }

    fun isTimeInSilentMode(): Boolean {
        var inSilentMode = false

        // When the switch is off, no TimeCheck is built and the result is false.
        if (isSilentModeOpened()) {
            val silentMode = SilentModeManager.getSilentMode()

            val timeCheck: TimeCheck

            // The type must match one of these strings exactly; any other stored value falls back
            // to DefaultTimeCheck.
            when (silentMode.modeType) {
                "ONLY_ONCE" -> {
                    timeCheck = OnlyOnceTimeCheck(silentMode)
                }
                "DAILY" -> {
                    timeCheck = DailyTimeCheck(silentMode)
                }
                "MON_FRI" -> {
                    timeCheck = MonFriTimeCheck(silentMode)
                }
                "CUSTOM" -> {
                    timeCheck = CustomTimeCheck(silentMode)
                }
                else -> {
                    timeCheck = DefaultTimeCheck()
                }
            }

            // Only TIME_IN counts as silent; every other TimeState gives false.
            inSilentMode = timeCheck.checkTime() == TimeState.TIME_IN
        }

        return inSilentMode
    }

    /**
     * Uses the same type-to-check mapping as isTimeInSilentMode but applies it to the given mode
     * instead of the stored one, so settings can be evaluated before they are saved.
     */
    fun getNextStartTimeDistance(mode: SilentMode): Long {
        val timeCheck: TimeCheck
        when (mode.modeType) {
            "ONLY_ONCE" -> {
                timeCheck = OnlyOnceTimeCheck(mode)
            }
            "DAILY" -> {
                timeCheck = DailyTimeCheck(mode)
            }
            "MON_FRI" -> {
                timeCheck = MonFriTimeCheck(mode)
            }
            "CUSTOM" -> {
                timeCheck = CustomTimeCheck(mode)
            }
            else -> {
                timeCheck = DefaultTimeCheck()
            }
        }

        return timeCheck.nextStartTimeDistance()
    }

    /**
     * A negative distance means closed, zero means open now, and a positive one is split into
     * whole days, hours and minutes. Leftover seconds are dropped.
     */
    fun formatNextStartTimeDistance(nextStartTimeDistance: Long): String {

        if (nextStartTimeDistance < 0) {
            return String.format(SimboxApp.instance.resources.getString(R.string.silence_mode_time_set_closed))
        }

        if (nextStartTimeDistance == 0L) {
            return String.format(SimboxApp.instance.resources.getString(R.string.silence_mode_time_set_opened))
        }

        var timeDifference = nextStartTimeDistance

        // Worked example: 90,061,000 ms is 1 day (86,400,000), leaving 3,661,000. That is 1 hour
        // (3,600,000), leaving 61,000, which is 1 minute.
        val dayDifference = timeDifference / (24 * 60 * 60 * 1000)

        timeDifference -= dayDifference * (24 * 60 * 60 * 1000)

        val hourDifference = timeDifference / (60 * 60 * 1000)

        timeDifference -= hourDifference * (60 * 60 * 1000)

        val minDifference = timeDifference / (60 * 1000)

        // The largest nonzero unit picks the string. The day form also shows hours and minutes
        // even when they are zero.
        if (dayDifference>0){
            return String.format(SimboxApp.instance.resources.getString(R.string.silence_mode_time_distance_with_day),dayDifference.toString(),hourDifference.toString(),minDifference.toString())
        }

        if (hourDifference>0){
            return String.format(SimboxApp.instance.resources.getString(R.string.silence_mode_time_distance_with_hour),hourDifference.toString(),minDifference.toString())
        }

        if (minDifference>0){
            return String.format(SimboxApp.instance.resources.getString(R.string.silence_mode_time_distance_with_min),minDifference.toString())
        }

        // Reached only for positive distances under 60,000 ms, where all three units are zero.
        return String.format(SimboxApp.instance.resources.getString(R.string.silence_mode_time_distance_less_than_a_min))
    }

    // Emits whether an incoming call should ring; in silent mode only known contacts may ring
    fun checkNeedRing(phone: String?,imsi: String?): Observable<Boolean> {
        // The checks run when the Observable is subscribed, on the subscriber's scheduler. Every
        // branch emits exactly one value and then completes.
        return Observable.create { emitter ->
            if (!SilentModeManager.isTimeInSilentMode()) {
                Timber.e("checkNeedRing  need = true   当前不在勿扰模式")
                emitter.onNext(true)
                emitter.onComplete()
            } else if (!SilentModeManager.isAllowContactRing()) {
                Timber.e("checkNeedRing  need = false   勿扰模式，且不允许联系人响铃")
                emitter.onNext(false)
                emitter.onComplete()
            } else if (phone.isNullOrEmpty() || imsi.isNullOrEmpty()) {
                Timber.e("checkNeedRing  need = false  勿扰模式，允许联系人响铃 但号码或者imsi为空，不响铃")
                emitter.onNext(false)
                emitter.onComplete()
            } else {
                var need = false

                try {
                    // need becomes true only if the query built from phone and imsi returns at
                    // least one row. A null cursor leaves it false.
                    val cursor = DbFlowUtils.querySQL(SQL.MESSAGE_HISTORY.checkPhones(phone.toString(), imsi.toString()), null)
                    cursor?.use {
                        // The loop only tests whether a first row exists and breaks after it.
                        while (it.moveToNext()) {
                            need = true
                            break
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("checkNeedRing  error = $e")
                }

                Timber.e("checkNeedRing  need = $need  勿扰模式，允许联系人响铃  改号码是否为联系人：$need")
                emitter.onNext(need)
                emitter.onComplete()
            }
        }
    }

}
