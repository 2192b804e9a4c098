package com.ixvonia.sdk.common.http.utils;

import java.nio.charset.Charset;

/** Shared constants of the network layer. */
public final class HttpUtil {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    private HttpUtil() {
    }
}
