package com.ixvonia.simbox.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Current time, the app's date formats and time spans. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getCurrentMills() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss" of now. */
    public static String getNowString() {
        return getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    /** "yyyy-MM-dd HH:mm", a fresh instance each call (SimpleDateFormat is not thread-safe). */
    public static SimpleDateFormat getDefaultFormatNoSecend() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    /** Time stamp used in call-recording file names. */
    public static SimpleDateFormat getRecordFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    }

    /** (millis - now) / unit, e.g. unit 1000 gives seconds; negative for a time in the past. */
    public static long getTimeSpanByNow(long millis, int unit) {
        return (millis - System.currentTimeMillis()) / unit;
    }

    /**
     * Whether a "yyyy-MM-dd HH:mm" time has a believable year: from 2000 up to the current year.
     * A box with a reset or wrong clock sends times outside that range.
     */
    public static boolean judgeYear(String time) {
        if (time == null) return false;
        try {
            Date date = getDefaultFormatNoSecend().parse(time);
            if (date == null) return false;
            Calendar cal = Calendar.getInstance();
            int now = cal.get(Calendar.YEAR);
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            return year >= 2000 && year <= now;
        } catch (ParseException e) {
            return false;
        }
    }
}
