package com.ixvonia.simbox.dbflow;

/** Closes cursors and streams, ignoring null and any error on close. */
public final class IOUtil {
    private IOUtil() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
