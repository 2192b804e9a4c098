// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {
    public enum Level { V, D, I, W, E, WTF }

    private static Level minimumLoggingLevel = Level.E;

    private FlowLog() {
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLoggingLevel = level;
    }

    public static void log(Level level, String message, Throwable t) {
        if (level.ordinal() >= minimumLoggingLevel.ordinal()) {
            Log.println(level == Level.E || level == Level.WTF ? Log.ERROR : Log.DEBUG, "FlowLog",
                    message + (t != null ? ": " + Log.getStackTraceString(t) : ""));
        }
    }
}
