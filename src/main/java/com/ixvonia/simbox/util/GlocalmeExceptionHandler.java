package com.ixvonia.simbox.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler of release builds: writes the stack trace of an uncaught exception to files/crash/ and then
 * hands it on to the handler that was installed before.
 */
public final class GlocalmeExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final GlocalmeExceptionHandler INSTANCE = new GlocalmeExceptionHandler();
    private static final int MAX_FILES = 10;

    private Thread.UncaughtExceptionHandler previous;
    private File dir;

    private GlocalmeExceptionHandler() {
    }

    public static GlocalmeExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            save(thread, e);
        } catch (Throwable ignored) {
            // the report is best effort; the crash itself goes on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }

    private void save(Thread thread, Throwable e) throws Exception {
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        File[] old = dir.listFiles();
        if (old != null && old.length >= MAX_FILES) {
            File oldest = old[0];
            for (File f : old) {
                if (f.lastModified() < oldest.lastModified()) oldest = f;
            }
            oldest.delete();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + stamp + ".txt")))) {
            out.println("time: " + stamp);
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
            out.println("thread: " + thread.getName());
            e.printStackTrace(out);
        }
    }
}
