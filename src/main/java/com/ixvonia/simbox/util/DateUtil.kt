/*
 * Top-level date helpers: fixed-pattern formatting of millisecond timestamps, UTC time stamps,
 * today and yesterday checks on "yyyy-MM-dd" strings, localized duration text and expiry tests.
 * The day checks share one parser per thread from getDateFormat. DEFAULT_SDF is a single instance
 * used by every caller of the one-argument milliseconds2String. The expiry checks compare elapsed
 * wall-clock milliseconds against a limit the caller supplies.
 */
package com.ixvonia.simbox.util

import android.content.Context

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Pattern used by milliseconds2String when no formatter is passed; it formats in the device's
 * default time zone.
 */
val DEFAULT_SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
private val DateLocal = ThreadLocal<SimpleDateFormat>() //SimpleDateFormat 非线程安全

/**
 * Creates the "yyyy-MM-dd" formatter the first time each thread asks, and returns that same
 * instance on later calls from the thread.
 */
fun getDateFormat(): SimpleDateFormat {
    if (DateLocal.get() == null) {
        DateLocal.set(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
    }
    return DateLocal.get()
}

fun getCurrentFormatDate(): String {
    // The English locale keeps the output independent of the device locale, and the UTC zone makes
    // it independent of the device time zone.
    val sdf = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH)
    val timeZone = TimeZone.getTimeZone("UTC")
    sdf.timeZone = timeZone
    return sdf.format(Date()).toString()
}

fun getCurrentFormatDate(locale: Locale): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", locale)
    val timeZone = TimeZone.getTimeZone("UTC")
    sdf.timeZone = timeZone
    return sdf.format(Date()).toString()

}

/**
 * 判断是否是今天
 */
@Throws(ParseException::class)
fun IsToday(day: String): Boolean {
    val pre = Calendar.getInstance()
    val date = Date(System.currentTimeMillis())
    pre.time = date
    val predate = Calendar.getInstance()
    val dateFormat = getDateFormat()

    // A string that does not start with a yyyy-MM-dd date throws ParseException to the caller.
    val date1 = dateFormat.parse(day)
    predate.time = date1
    //时间差为0
    return predate[Calendar.YEAR] == pre[Calendar.YEAR] &&
            predate[Calendar.DAY_OF_YEAR] - pre[Calendar.DAY_OF_YEAR] == 0
}

@Throws(ParseException::class)
fun IsYesterday(day: String): Boolean {
    val pre = Calendar.getInstance()
    val date = Date(System.currentTimeMillis())
    pre.time = date
    val predate = Calendar.getInstance()
    val dateFormat = getDateFormat()
    val date1 = dateFormat.parse(day)
    predate.time = date1
    // add carries into the year field, so on the first day of a year, yesterday is the last day of
    // the previous year and the YEAR check still matches.
    pre.add(Calendar.DAY_OF_YEAR, -1)
    //与当前时间的前一天同年同日
    return predate[Calendar.YEAR] == pre[Calendar.YEAR] &&
            predate[Calendar.DAY_OF_YEAR] - pre[Calendar.DAY_OF_YEAR] == 0
}

/**
 * Milliseconds to the format string.
 *
 * @param milliseconds The milliseconds.
 * @return the format string
 */
fun milliseconds2String(milliseconds: Long): String {
    return milliseconds2String(milliseconds, DEFAULT_SDF)
}

/**
 * Milliseconds to the format string.
 *
 * @param milliseconds The milliseconds.
 * @param sdf          The instance of [SimpleDateFormat].
 * @return the format string
 */
fun milliseconds2String(milliseconds: Long, sdf: SimpleDateFormat): String {
    return sdf.format(Date(milliseconds))
}

fun formatFloatToTimeStr(time: Int): String {
    var sec: Int
    var min: Int
    var hour: Int
    var day: Int

    val formatSeconds: String = Utils.getApp().getString(com.ixvonia.simbox.R.string.sec)
    val formatMin: String = Utils.getApp().getString(com.ixvonia.simbox.R.string.min)
    val formatHour: String = Utils.getApp().getString(com.ixvonia.simbox.R.string.hour)
    val formatDay: String = Utils.getApp().getString(com.ixvonia.simbox.R.string.day)

    // Input is in milliseconds, and the range picks the largest unit shown: 90,500 gives 1 minute
    // and 30 seconds, and 3,725,000 gives 1 hour, 2 minutes and 5 seconds, each number followed by
    // its localized unit string. Negative input returns "".
    return when (time) {
        in 0..59999 -> {
            sec = time / 1000
            "${sec}${formatSeconds}"
        }
        in 60000..3599999 -> {
            min = time / (60 * 1000) // 分
            sec = time % (60 * 1000) / 1000
            "${min}${formatMin} ${sec}${formatSeconds}"
        }
        in 3600000..86399999 -> {
            hour = time / (60 * 60 * 1000) // 时
            min = time % (60 * 60 * 1000) / (60 * 1000)
            sec = time % (60 * 60 * 1000) % (60 * 1000) / 1000
            "${hour}${formatHour} ${min}${formatMin} ${sec}${formatSeconds}"
        }
        in 86400000..Int.MAX_VALUE -> {
            day = time / (24 * 60 * 60 * 1000)
            hour = time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) // 时
            min = time % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000)
            sec = time % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000
            "${day}${formatDay} ${hour}${formatHour} ${min}${formatMin} ${sec}${formatSeconds}"
        }
        else -> {
            ""
        }
    }
}

private fun getTwoLength(data: Int): String {
    return "" + data
}

/**
 * 判断时间戳是否过期
 */
fun overTime(time: String?, overTime: Long): Boolean {
    // Missing or non-numeric timestamps count as expired.
    return if (time.isNullOrEmpty()) {
        true
    } else {
        try {
            overTime(time.toLong(), overTime)
        } catch (e: Exception) {
            true
        }
    }
}

fun overTime(time: Long, overTime: Long): Boolean {
    // The test is strictly greater: a timestamp 5000 ms old with a limit of 3000 is expired, while
    // one exactly 3000 ms old is not.
    return System.currentTimeMillis() - time > overTime
}

fun isEnglishEnv(context: Context): Boolean {
    val configuration = context.resources.configuration
    val locale: Locale = configuration.locale
    val language = locale.language
    // This is a substring test on the language code, not an equality check.
    if (language.contains("en")) {
        return true
    }
    return false
}
