/*
 * Builds the shared network setup for subclasses. getRxNetConfig is called first and packs the app
 * context, base URL, debug flag, tag, optional interceptors, certificates and a Gson converter
 * into one RxNetConfig. That config is then handed to getOkhttpClientBuilder or
 * getRetrofitBuilder, which both delegate to the single RxNetClient instance. initService does
 * nothing here and is left open for subclasses.
 */
package com.ixvonia.sdk.http.base

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.RxNetClient
import com.ixvonia.sdk.common.http.RxNetConfig

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class BaseClient {

    /**
     * Each of the three interceptors defaults to null, so callers pass only the ones they use.
     */
    fun getRxNetConfig(globalInterceptor: Interceptor? = null,
                                headersInterceptor: Interceptor? = null,
                               tokenInterceptor: Interceptor? = null,
                                debug: Boolean, tag: String, url: String): RxNetConfig {

        val netConfig = RxNetConfig()
        // Read, write and connect timeouts all get the same value, 10 * 1000L = 10000.
        netConfig
            .setContext(UKSDKManager.app)
            .setBaseUrl(url)
            .setDebug(debug)
            .setTag(tag)
            .setReadTimeout(10 * 1000L)
            .setWriteTimeout(10 * 1000L)
            .setConnectTimeout(10 * 1000L)
            .setHeaderInterceptor(headersInterceptor)
            .setTokenInterceptor(tokenInterceptor)
            .setGlobalInterceptor(globalInterceptor)
            .setCertificates(RxNetConfig.CertificateModel())
            .setConverterFactory(GsonConverterFactory.create())
        return netConfig

    }
    open fun initService(){
    }
    /**
     * The config must be fully set before this call, since the builder is derived from it.
     */
    fun getOkhttpClientBuilder(netConfig: RxNetConfig): OkHttpClient.Builder = RxNetClient.getInstance().initOkHttpClientBuilder(netConfig)

    fun getRetrofitBuilder(netConfig: RxNetConfig): Retrofit.Builder = RxNetClient.getInstance().initRetrofitBuilder(netConfig)


}
