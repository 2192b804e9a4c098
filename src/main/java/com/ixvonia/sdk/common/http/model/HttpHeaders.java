package com.ixvonia.sdk.common.http.model;

import java.util.LinkedHashMap;

/** Headers to send with every request of a client, in the order put. */
public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "HttpHeaders" + headers;
    }
}
