package com.ixvonia.simbox.util.strcache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used cache bounded by the summed size of its values; subclasses say how big a value is.
 */
public abstract class LruCache<K, V> {
    private static final int DEFAULT_MAX_SIZE = 4 * 1024 * 1024;

    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);
    private final int maxSize;
    private int size;

    public LruCache() {
        this(DEFAULT_MAX_SIZE);
    }

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(getClassName() + " maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    protected abstract int getValueSize(V value);

    protected abstract String getClassName();

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException(getClassName() + " key or value is null");
        }
        size += getValueSize(value);
        V previous = map.put(key, value);
        if (previous != null) {
            size -= getValueSize(previous);
        }
        trimToSize(maxSize);
        return previous;
    }

    public synchronized V remove(K key) {
        V previous = map.remove(key);
        if (previous != null) {
            size -= getValueSize(previous);
        }
        return previous;
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    public synchronized int size() {
        return size;
    }

    private void trimToSize(int limit) {
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (size > limit && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            size -= getValueSize(eldest.getValue());
            it.remove();
        }
    }
}
