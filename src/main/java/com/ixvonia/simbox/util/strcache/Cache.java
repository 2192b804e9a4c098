package com.ixvonia.simbox.util.strcache;

/** A key-value cache of looked-up values (names by view tag and the like). */
public interface Cache {
    Object get(String key);

    Object put(String key, Object value);

    void clear();
}
