/*
 * Builds and holds one process-wide Retrofit instance configured from an RxNetConfig. init
 * validates the config and builds an OkHttpClient through initOkHttpClientBuilder, then attaches
 * that client to a Retrofit builder from initRetrofitBuilder; reset repeats the same steps with a
 * new config. The config and Retrofit fields are shared state read through the getters, so init
 * must run before getContext, getConfig or getRetrofit return anything useful.
 */
package com.ixvonia.sdk.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixvonia.sdk.common.http.https.HttpsUtils;
import com.ixvonia.sdk.common.http.interceptor.HttpLoggingInterceptor;
import com.ixvonia.sdk.common.http.utils.HttpLog;
import com.ixvonia.sdk.http.dns.LocalDns;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RxNetClient {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RxNetClient singleton = null;
    private RxNetConfig config;
    private Retrofit  retrofit;

    private RxNetClient() {
    }

    /**
     * The OkHttp builder is made first because it validates the config, so a null or incomplete
     * config throws before any Retrofit builder is created and leaves the previous retrofit
     * unchanged.
     */
    public void init(RxNetConfig config){
        OkHttpClient.Builder builder = initOkHttpClientBuilder(config);
        retrofit = initRetrofitBuilder(config)
                .client(builder.build())
                .build();
    }

    public OkHttpClient.Builder initOkHttpClientBuilder(RxNetConfig config){
        if (config == null) {
            throw new RuntimeException("init first!");
        }
        // The config is stored before the Context and base URL checks, so a config that fails them
        // is still returned by getConfig afterwards.
        this.config = config;
        if (config.getContext() == null) {
            throw new RuntimeException("Context can not ne null");
        }
        if (config.getBaseUrl() == null){
            throw new RuntimeException("baseUrl can not ne null");
        }
        this.config = config;
        // Defaults are set first and may be overridden below: the config's hostname verifier
        // replaces the default one, and each timeout replaces the 30-second default only when it
        // is zero or more, e.g. a read timeout of 10_000 gives 10 seconds while -1 keeps 30_000.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.hostnameVerifier(new RxNetConfig.DefaultHostnameVerifier());
        builder.connectTimeout(30_000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30_000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30_000, TimeUnit.MILLISECONDS);
        builder.dns(new LocalDns());
        // Application interceptors run in the order added (header, token, global, then the debug
        // logging interceptor), so logging sees headers and tokens set earlier; the net
        // interceptor is a network interceptor and runs closer to the connection.
        if (config.getHeaderInterceptor() != null){
            builder.addInterceptor(config.getHeaderInterceptor());
        }
        if (config.getTokenInterceptor() != null){
            builder.addInterceptor(config.getTokenInterceptor());
        }
        if (config.getHostnameVerifier() != null) {
            builder.hostnameVerifier(config.getHostnameVerifier());
        }
        if (config.getGlobalInterceptor() != null) {
            builder.addInterceptor(config.getGlobalInterceptor());
        }
        if (config.getNetInterceptor() != null) {
            builder.addNetworkInterceptor(config.getNetInterceptor());
        }
        // A custom socket factory is built from the config's key store file, password and
        // certificates only when a certificates object is supplied.
        if (config.getCertificates() != null){
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(config.getCertificates().getBksFile(), config.getCertificates().getPassword(), config.getCertificates().getCertificates());
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        }
        if (config.getConnectTimeout() >= 0) {
            builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getReadTimeout() >= 0) {
            builder.readTimeout(config.getReadTimeout(),  TimeUnit.MILLISECONDS);
        }
        if (config.getWriteTimeout() >= 0) {
            builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getCookieJar() != null) {
            builder.cookieJar(config.getCookieJar());
        }
        // In debug mode the tag falls back to RxNetClient when empty, full body logging is added,
        // and every HttpLog level is enabled with that tag as prefix.
        if (config.isDebug()){
            String tag;
            if (TextUtils.isEmpty(config.getTag())) {
                tag = "RxNetClient";
            }else{
                tag = config.getTag();
            }
            if (config.isDebug()) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(tag, config.isDebug());
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
            HttpLog.customTagPrefix=tag;
            HttpLog.allowE=config.isDebug();
            HttpLog.allowD=config.isDebug();
            HttpLog.allowI=config.isDebug();
            HttpLog.allowV=config.isDebug();
        }
        return builder;
    }

    public Retrofit.Builder initRetrofitBuilder(RxNetConfig config) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // When this method is called directly with a null base URL, the builder is left without
        // one and Retrofit's build will throw.
        if (config.getBaseUrl() != null) {
            builder.baseUrl(config.getBaseUrl());
        }
        // Scalars is registered before the configured converter; Retrofit tries factories in
        // order, so String and primitive bodies go to scalars and other types to the configured
        // factory.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        if (config.getConverterFactory() != null) {
            builder.addConverterFactory(config.getConverterFactory());
        }
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder;
    }

    /**
     * Lazily creates the single instance, which carries no config until init is called on it.
     */
    public static RxNetClient getInstance() {
        if (singleton == null) {
            synchronized (RxNetClient.class) {
                if (singleton == null) {
                    singleton = new RxNetClient();
                }
            }
        }
        return singleton;
    }

    /**
     * Throws NullPointerException if called before any init call has stored a config.
     */
    public Context getContext(){
        return config.getContext();
    }

    public RxNetConfig getConfig(){
        return config;
    }

    /**
     * Rebuilds both the OkHttp client and Retrofit from the new config, so later getRetrofit
     * callers receive the new instance.
     */
    public void reset(RxNetConfig config){
        init(config);
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }
}
