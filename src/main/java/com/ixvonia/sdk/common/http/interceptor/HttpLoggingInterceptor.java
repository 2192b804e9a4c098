package com.ixvonia.sdk.common.http.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each call under the given tag: the request line (BASIC), its headers (HEADERS) and the
 * text bodies of request and response (BODY). Binary bodies are left out.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_BODY = 64 * 1024;

    private final String tag;
    private final boolean isLog;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(String tag, boolean isLog) {
        this.tag = tag;
        this.isLog = isLog;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    /** True for text/*, json, xml, html and form bodies, the ones worth printing. */
    public static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if ("text".equals(mediaType.type())) {
            return true;
        }
        String sub = mediaType.subtype().toLowerCase();
        return sub.contains("x-www-form-urlencoded") || sub.contains("json") || sub.contains("xml") || sub.contains("html");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isLog || level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) {
            sb.append('\n').append(request.headers());
            RequestBody body = request.body();
            if (level == Level.BODY && body != null && isPlaintext(body.contentType())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                sb.append(buffer.readString(charset(body.contentType())));
            }
        }
        Log.d(tag, sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        StringBuilder rb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (level != Level.BASIC) {
            rb.append('\n').append(response.headers());
            ResponseBody body = response.body();
            if (level == Level.BODY && body != null && isPlaintext(body.contentType())) {
                rb.append(response.peekBody(MAX_BODY).string());
            }
        }
        Log.d(tag, rb.toString());
        return response;
    }

    private static Charset charset(MediaType type) {
        Charset c = type == null ? null : type.charset(UTF8);
        return c == null ? UTF8 : c;
    }
}
