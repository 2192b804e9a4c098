package com.ixvonia.simbox.events;

import java.util.Map;

/**
 * A named app-wide notice ("updateContact", "kNotifi_call_reload", ...) with an optional parameter
 * map; subscribers switch on the key. The param is null when the sender gave none.
 */
public class FireGlobalEvent {
    private final String key;
    private final Map<String, Object> param;

    public FireGlobalEvent(String key) {
        this(key, null);
    }

    public FireGlobalEvent(String key, Map<String, Object> param) {
        this.key = key;
        this.param = param;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    @Override
    public String toString() {
        return "FireGlobalEvent{key=" + key + ", param=" + param + "}";
    }
}
