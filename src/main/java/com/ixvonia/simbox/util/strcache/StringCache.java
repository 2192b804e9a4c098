package com.ixvonia.simbox.util.strcache;

/** The process-wide cache of looked-up strings (contact names by view tag); each entry counts 1. */
public final class StringCache {
    private static final int MAX_ENTRIES = 500;
    private static final StringCache INSTANCE = new StringCache();

    private final Cache cache = new Entries();

    private StringCache() {
    }

    public static StringCache getInstance() {
        return INSTANCE;
    }

    public Cache getCache() {
        return cache;
    }

    private static final class Entries extends LruCache<String, Object> implements Cache {
        Entries() {
            super(MAX_ENTRIES);
        }

        @Override
        protected int getValueSize(Object value) {
            return 1;
        }

        @Override
        protected String getClassName() {
            return StringCache.class.getName();
        }
    }
}
