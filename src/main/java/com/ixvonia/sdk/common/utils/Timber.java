package com.ixvonia.sdk.common.utils;

import android.util.Log;

/**
 * The app's log front: every line goes to android.util.Log (debug and info lines only while
 * DEBUG_MODE is on) and to TimberEx's file appender once that is open. A Throwable message is
 * written with its stack trace.
 */
public final class Timber {

    public static boolean DEBUG_MODE = true;

    private static final String TAG = "SimBox";

    private Timber() {
    }

    public static void d(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void e(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    /** One line naming the place it comes from: "method: message" under tag. */
    public static void log(String tag, String method, String msg) {
        write(Log.INFO, tag, method + ": " + msg);
    }

    private static void write(int priority, String tag, Object msg) {
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        String t = tag == null ? TAG : tag;
        if (DEBUG_MODE || priority >= Log.WARN) {
            Log.println(priority, t, text);
        }
        TimberEx.append(priority, t, text);
    }
}
