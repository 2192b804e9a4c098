/*
 * Turns epoch-millisecond timestamps and elapsed durations into display strings for message lists,
 * missed calls and call timers. The fixed-pattern SimpleDateFormat fields are shared by every
 * caller of the object, while the "yyyy-MM-dd" parser is created lazily, one per thread. The
 * String overload of formatMsgTime converts its input to Long and delegates, turning any failure
 * into an empty string. The duration helpers use plain integer arithmetic and no formatter.
 */
package com.ixvonia.simbox.util

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.language.lang.LanguageConstants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object CalendarUtil {
    /**
     * Holds one lazily created formatter per thread, filled by getDateFormat.
     */
    private val LOCAL = ThreadLocal<SimpleDateFormat>()

    private val hourMinuteFormat = SimpleDateFormat("HH:mm")
    private val yearMonthDayFormat = SimpleDateFormat("yyyy/MM/dd")
    private val hourMinuteSecondFormat = SimpleDateFormat("HH:mm:ss")
    private val minuteSecondFormat = SimpleDateFormat("mm:ss")
    private val dateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
    private val timeDayMonthYearFormat = SimpleDateFormat("HH:mm dd/MM/yyyy")

    /**
     * 按“yyyy-MM-dd”格式解析时间
     */
    private fun getDateFormat(): SimpleDateFormat {
        if (LOCAL.get() == null) {
            LOCAL.set(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        }
        return LOCAL.get()!!
    }

    /**
     * 消息时间显示格式化
     * <p>
     * 1. 非当前年份的：yyyy/MM/dd
     * 2. 当前年份的：今天：HH:mm
     * 昨天：显示“昨天”
     * 其他：yyyy/MM/dd
     */

    fun formatMsgTime(time: String?): String {
        // Null input fails at the non-null assertion and non-numeric text fails at toLong; both
        // land in the catch, are logged, and yield "".
        return try {
            formatMsgTime(time!!.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("CalendarUtil formatMsgTime error, message = ${e.message}")
            ""
        }
    }

    fun formatMsgMissCallTime(time: String?): String {
        val instance = Calendar.getInstance()
        instance.timeInMillis = time!!.toLong()
        return try {
            var timeStr = ""
                val configuration = Utils.getApp().resources.configuration
                val locale: Locale = configuration.locale
                val language = locale.language
            // English locales get an AM/PM prefix before a "HH:mm dd/MM/yyyy" string, where an
            // AM_PM value of 1 means PM; all other languages get "yyyy/MM/dd HH:mm".
            if (LanguageConstants.ENGLISH == language) {
                timeStr =
                    if (1 == instance[Calendar.AM_PM]) "PM ${timeDayMonthYearFormat.format(instance.time)}" else "AM ${timeDayMonthYearFormat.format(
                        instance.time
                    )}"
            } else {
                timeStr = dateTimeFormat.format(instance.time)
            }
            timeStr
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun formatMsgTime(time: Long): String {
        val instance = Calendar.getInstance()
        instance.timeInMillis = time

        val now = Calendar.getInstance()
        // The year is compared first, so only timestamps in the current year reach the today and
        // yesterday checks.
        if (instance[Calendar.YEAR] != now[Calendar.YEAR]) {
            //非当前年
            return yearMonthDayFormat.format(instance.time)
        }
        val timeStr: String
        //今年
        if (instance[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
            //今天
            timeStr = hourMinuteFormat.format(instance.time) //HH:mm
        } else {
            // Moves now back one day in place so the same Calendar can be compared against
            // yesterday's day of year.
            now.add(Calendar.DAY_OF_YEAR, -1)
            if (instance[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {//昨天
                timeStr =
                    SimboxApp.getInstance().getString(R.string.yesterday)
            } else {
                timeStr = yearMonthDayFormat.format(instance.time)
            }
        }
        return timeStr
    }

    fun formatDialingTime(time: Long): String {
        // Elapsed milliseconds since the start time; the hour, minute and second parts are peeled
        // off in turn by integer division.
        val diff = Date().time - time
        //获取小时数
        val h = diff / (60 * 60 * 1000)
        val restAfterHours = diff - h * 60 * 60 * 1000
        //获取分钟数
        val m = restAfterHours / (60 * 1000)
        val restAfterMinutes = restAfterHours - m * 60 * 1000
        //获取秒数
        val s = restAfterMinutes / 1000
        // Hours appear only when there is at least one: 3,725,000 ms gives h=1, m=2, s=5 and
        // "01:02:05", while 65,000 ms gives "01:05".
        var hStr = if (h > 9) "$h" else if (h > 0) "0$h" else ""
        hStr = if (hStr.isEmpty()) {
            if (m < 10) "0$m" else "$m"
        } else if (m < 10) "$hStr:0$m" else "$hStr:$m"
        hStr = if (s < 10) "$hStr:0$s" else "$hStr:$s"
        return hStr
    }

    fun getFormatHMS(time: Long): String {
        // Input is in seconds, not milliseconds; 3725 gives second 5, minute 62 reduced to 2, and
        // hour 1, so "01:02:05".
        var second = (time % 60).toInt() // 秒
        var minute = (time / 60).toInt() // 分
        if (minute >= 60) {
            minute %= 60
        }
        // Hours are not wrapped at 24, so 90000 seconds yields "25:00:00".
        val hour = (time / 3600).toInt() // 时
        return String.format("%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * 追加'0'
     *
     * @param i
     */
    private fun unitFormat(i: Int): String? {
        var retStr: String? = null
        if (i in 0..9) {
            retStr = "0$i"
        } else {
            retStr = "" + i
        }
        return retStr
    }
}
