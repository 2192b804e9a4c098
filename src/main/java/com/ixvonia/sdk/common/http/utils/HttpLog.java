package com.ixvonia.sdk.common.http.utils;

import android.util.Log;

/** The network layer's log switches and tag; RxNetClient turns them on in debug mode. */
public final class HttpLog {

    public static String customTagPrefix = "RxNetClient";
    public static boolean allowD = false;
    public static boolean allowE = false;
    public static boolean allowI = false;
    public static boolean allowV = false;

    private HttpLog() {
    }

    public static void d(String msg) {
        if (allowD) {
            Log.d(customTagPrefix, msg);
        }
    }

    public static void e(String msg) {
        if (allowE) {
            Log.e(customTagPrefix, msg);
        }
    }
}
