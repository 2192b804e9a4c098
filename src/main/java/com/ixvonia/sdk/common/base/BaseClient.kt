/*
 * Builds Retrofit services and network configs on top of the shared RxNetClient singleton.
 * getRetrofitService fills an RxNetConfig with the app context, 10 * 1000 timeouts, optional
 * interceptors and a Gson converter. It then re-initialises the singleton with that config and
 * returns a proxy for the given interface. getRxNetConfig builds the same config without touching
 * the singleton, so it can be passed to getOkhttpClientBuilder or getRetrofitBuilder for manual
 * assembly. initService is an empty hook that subclasses may override.
 */
package com.ixvonia.sdk.common.base

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.RxNetClient
import com.ixvonia.sdk.common.http.RxNetConfig

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class BaseClient {
    /**
     * Success codes are plain strings compared by value, so "0" and "00000000" are not
     * interchangeable.
     */
    object ResponseCode {
        val BSS_CMD_SUCCESS = "0"
        val BSS_SUCCESS = "00000000"
        val TS_SUCCESS = "200"
    }
    open fun  initService() {

    }

    fun <T : Any> getRetrofitService(
        globalInterceptor: Interceptor? = null,
        headersInterceptor: Interceptor? = null ,
        tokenInterceptor: Interceptor? = null ,
        debug: Boolean,
        tag: String ,
        url: String,
        clz: Class<T>
    ): T {
        val rxNetConfig = RxNetConfig()
        rxNetConfig
            .setContext(UKSDKManager.app)
            .setBaseUrl(url)
            .setDebug(debug)
            .setTag(tag)
            .setReadTimeout(10 * 1000)
            .setWriteTimeout(10 * 1000)
            .setConnectTimeout(10 * 1000)
            .setHeaderInterceptor(headersInterceptor)
            .setTokenInterceptor(tokenInterceptor)
            .setGlobalInterceptor(globalInterceptor)
            .setConverterFactory(GsonConverterFactory.create())
        // Every call re-initialises the shared client, so init and the read of retrofit share one
        // lock. Without it, another thread's init could run in between, and this call would get a
        // Retrofit built for a different base URL or set of interceptors.
        val retrofit = synchronized(RxNetClient.getInstance()) {
            RxNetClient.getInstance().init(rxNetConfig)
            RxNetClient.getInstance().retrofit
        }
        // The proxy stays bound to the Retrofit read inside the lock.
        return retrofit.create(clz)
    }

    fun getRxNetConfig(
        globalInterceptor : Interceptor? = null,
        headersInterceptor : Interceptor? = null ,
        tokenInterceptor : Interceptor? = null ,
        debug : Boolean,
        tag : String ,
        url: String ) : RxNetConfig {
        // Uses the same settings as getRetrofitService but never calls init, so the shared client
        // keeps its current configuration.
        val rxNetConfig = RxNetConfig()
        rxNetConfig
                //上下文
            .setContext(UKSDKManager.app)
                //baseUrl
            .setBaseUrl(url)
            .setDebug(debug)
            //设置日志的TAG
            .setTag(tag)
                //设置读取超时时间
            .setReadTimeout(10 * 1000)
                //设置写的超时时间
            .setWriteTimeout(10 * 1000)
                //设置连接超时时间
            .setConnectTimeout(10 * 1000)
                //设置请求的header
            .setHeaderInterceptor(headersInterceptor)
                //设置授权令牌的失效
            .setTokenInterceptor(tokenInterceptor)
                //设置全局的拦截器
            .setGlobalInterceptor(globalInterceptor)
                //设置响应的数据转换器
            .setConverterFactory(GsonConverterFactory.create())

        return rxNetConfig
    }

    /**
     * Delegates to the singleton with the caller's config. Building and caching the result is left
     * to the caller.
     */
    fun getOkhttpClientBuilder(netConfig: RxNetConfig) : OkHttpClient.Builder{
        return RxNetClient.getInstance().initOkHttpClientBuilder(netConfig)
    }

    fun getRetrofitBuilder(netConfig: RxNetConfig): Retrofit.Builder{
        return RxNetClient.getInstance().initRetrofitBuilder(netConfig)
    }
}
