package com.ixvonia.simbox.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The app's file cache (one directory under the cache dir); emptied at start so a new session reads fresh data. */
public final class CacheUtils {
    private static final String DIR_NAME = "CacheUtils";
    private static final Map<String, CacheUtils> INSTANCES = new HashMap<>();

    private final File dir;

    private CacheUtils(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheUtils get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        CacheUtils cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new CacheUtils(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /** Deletes every cached file. */
    public void clear() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            delete(f);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
