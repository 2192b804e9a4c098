package com.ixvonia.sdk.common.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A small replacement for the xlog file appender behind Timber: plain text lines in
 * logDir/yyyyMMdd.log (cacheDir when logDir can't be made; named as UploadLogUtil looks for it),
 * one file a day, files older than cacheDays removed at init. The public key of the encrypted
 * original is not used.
 */
public final class TimberEx {

    private static final Object LOCK = new Object();
    private static File dir;
    private static boolean syncEachLine;
    private static String openDay;
    private static BufferedWriter writer;

    private TimberEx() {
    }

    public static void init(boolean debug, String cacheDir, String logDir, String namePrefix, int cacheDays, String pubKey) {
        synchronized (LOCK) {
            closeWriter();
            File d = new File(logDir);
            if (!d.isDirectory() && !d.mkdirs()) {
                d = new File(cacheDir);
                d.mkdirs();
            }
            dir = d;
            syncEachLine = debug;
            removeOld(cacheDays);
        }
    }

    /** Writes out what is buffered; isSync is kept for the callers, the write is always done now. */
    public static void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    Log.w("TimberEx", e);
                }
            }
        }
    }

    public static void appenderClose() {
        synchronized (LOCK) {
            closeWriter();
            dir = null;
        }
    }

    static void append(int priority, String tag, String msg) {
        synchronized (LOCK) {
            if (dir == null) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            try {
                if (writer == null || !day.equals(openDay)) {
                    closeWriter();
                    writer = new BufferedWriter(new FileWriter(new File(dir, day + ".log"), true));
                    openDay = day;
                }
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                        + "VDIWE".charAt(Math.max(0, Math.min(4, priority - Log.VERBOSE))) + "/" + tag + ": " + msg);
                writer.newLine();
                if (syncEachLine) {
                    writer.flush();
                }
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    private static void removeOld(int cacheDays) {
        File[] files = dir.listFiles();
        if (files == null || cacheDays <= 0) {
            return;
        }
        long limit = System.currentTimeMillis() - cacheDays * 24L * 3600 * 1000;
        for (File f : files) {
            if (f.isFile() && f.getName().matches("\\d{8}\\.log") && f.lastModified() < limit) {
                f.delete();
            }
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
            openDay = null;
        }
    }
}
