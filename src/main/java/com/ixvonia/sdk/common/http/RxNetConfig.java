package com.ixvonia.sdk.common.http;

import android.content.Context;

import com.ixvonia.sdk.common.http.model.HttpHeaders;

import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.Request;
import retrofit2.Converter;

/**
 * Settings for one RxNetClient build (chained setters). Timeouts are in milliseconds; a negative
 * one keeps RxNetClient's 30 s default. Common headers become the header interceptor when no
 * other header interceptor is set.
 */
public class RxNetConfig {

    private Context context;
    private String baseUrl;
    private boolean debug;
    private String tag;
    private long readTimeout = -1;
    private long writeTimeout = -1;
    private long connectTimeout = -1;
    private Interceptor headerInterceptor;
    private Interceptor tokenInterceptor;
    private Interceptor globalInterceptor;
    private Interceptor netInterceptor;
    private HostnameVerifier hostnameVerifier;
    private CertificateModel certificates;
    private CookieJar cookieJar;
    private Converter.Factory converterFactory;
    private HttpHeaders commonHeaders;

    public RxNetConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public RxNetConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RxNetConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RxNetConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RxNetConfig setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public RxNetConfig setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public RxNetConfig setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RxNetConfig setHeaderInterceptor(Interceptor headerInterceptor) {
        this.headerInterceptor = headerInterceptor;
        return this;
    }

    public RxNetConfig setTokenInterceptor(Interceptor tokenInterceptor) {
        this.tokenInterceptor = tokenInterceptor;
        return this;
    }

    public RxNetConfig setGlobalInterceptor(Interceptor globalInterceptor) {
        this.globalInterceptor = globalInterceptor;
        return this;
    }

    public RxNetConfig setNetInterceptor(Interceptor netInterceptor) {
        this.netInterceptor = netInterceptor;
        return this;
    }

    public RxNetConfig setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public RxNetConfig setCertificates(CertificateModel certificates) {
        this.certificates = certificates;
        return this;
    }

    public RxNetConfig setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
        return this;
    }

    public RxNetConfig setConverterFactory(Converter.Factory converterFactory) {
        this.converterFactory = converterFactory;
        return this;
    }

    public RxNetConfig setCommonHeaders(HttpHeaders commonHeaders) {
        this.commonHeaders = commonHeaders;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getTag() {
        return tag;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public Interceptor getHeaderInterceptor() {
        if (headerInterceptor == null && commonHeaders != null) {
            final HttpHeaders headers = commonHeaders;
            return chain -> {
                Request.Builder b = chain.request().newBuilder();
                for (Map.Entry<String, String> h : headers.getHeaders().entrySet()) {
                    b.header(h.getKey(), h.getValue());
                }
                return chain.proceed(b.build());
            };
        }
        return headerInterceptor;
    }

    public Interceptor getTokenInterceptor() {
        return tokenInterceptor;
    }

    public Interceptor getGlobalInterceptor() {
        return globalInterceptor;
    }

    public Interceptor getNetInterceptor() {
        return netInterceptor;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public CertificateModel getCertificates() {
        return certificates;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    public Converter.Factory getConverterFactory() {
        return converterFactory;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /**
     * Trust material for HTTPS: a client key store (BKS) with its password and the server
     * certificates to trust. All empty means the system's trusted certificates.
     */
    public static class CertificateModel {
        private InputStream bksFile;
        private String password;
        private InputStream[] certificates;

        public CertificateModel() {
        }

        public CertificateModel(InputStream bksFile, String password, InputStream... certificates) {
            this.bksFile = bksFile;
            this.password = password;
            this.certificates = certificates;
        }

        public InputStream getBksFile() {
            return bksFile;
        }

        public String getPassword() {
            return password;
        }

        public InputStream[] getCertificates() {
            return certificates;
        }
    }

    /** Accepts a host when its certificate was issued for that host name, as HTTPS does. */
    public static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return okhttp3.internal.tls.OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }
}
