/*
 * Builds and holds the single Retrofit service used for requests, and manages the headers kept in
 * one shared SBHeadersInterceptor. When the object is first initialized, initService restores
 * saved headers into the interceptor, builds the network config, the OkHttp client and Retrofit,
 * and creates appService from the Api interface. Plain headers live only in the interceptor for
 * the current process. Persistent ones are also stored in SharedPreferences as JSON, and each
 * change reads the stored map, edits it and writes the whole map back.
 */
package com.ixvonia.sdk.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.interceptor.simbox.ExceptionInterceptor
import com.ixvonia.sdk.common.http.interceptor.simbox.SBHeadersInterceptor
import com.ixvonia.sdk.common.http.interceptor.simbox.SBTokenInterceptor
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.constants.SBConstants
import com.ixvonia.sdk.http.api.Api
import com.ixvonia.sdk.http.base.BaseClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object HttpClient : BaseClient() {
    const val channelType: String = "SIMBOX"
    private const val KEY_PERSISTENT_HEADER = "KEY_PERSISTENT_HEADER"
    lateinit var appService: Api
    lateinit var retrofitBuilder: Retrofit.Builder
    lateinit var okHttpClientBuilder: OkHttpClient.Builder

    /**
     * Declared above the init block because Kotlin runs initializers in textual order; placed
     * below it, this field would still be null when initService runs.
     */
    var headersInterceptor: SBHeadersInterceptor = SBHeadersInterceptor()

    init {
        initService()

    }

    override fun initService() {
        super.initService()

        // Headers saved in an earlier run go into the interceptor before the client is built, so
        // callers need not add them again after a restart.
        val persistentHeader = getPersistentHeader()
        Timber.d("headers = $persistentHeader")
        headersInterceptor.addHeader(persistentHeader)

        val rxNetConfig = getRxNetConfig(
            ExceptionInterceptor(),
            headersInterceptor,
            SBTokenInterceptor(),
            SBConstants.sbConfig.isDebug,
            SBConstants.sbConfig.isDebugTag,
            SBConstants.sbConfig.bssIP
        )

        okHttpClientBuilder = getOkhttpClientBuilder(
            rxNetConfig
        )
        retrofitBuilder = getRetrofitBuilder(
            rxNetConfig
        )

        retrofitBuilder.client(okHttpClientBuilder.build())
        appService = retrofitBuilder.build().create(Api::class.java)
    }

    /**
     * 添加公共Header
     */
    fun addHeader(header: Map<String, String>) {
        Timber.d("addHeader  header = $header")
        headersInterceptor.addHeader(header)
    }

    /**
     * 移除公共Header
     */
    fun removeHeader(header: Map<String, String>) {
        Timber.d("removeHeader  header = $header")
        headersInterceptor.removeHeader(header)
    }

    fun removeHeader(key: String) {
        Timber.d("removeHeader  key = $key")
        headersInterceptor.removeHeader(key)
    }

    fun addPersistentHeader(header: Map<String, String>) {
        Timber.d("addPersistentHeader  header = $header")
        headersInterceptor.addHeader(header)
        // New values overwrite stored ones with the same key, e.g. stored {a=1} plus {a=2, b=3} is
        // saved as {a=2, b=3}.
        _addPersistentHeader(getPersistentHeader().apply { putAll(header) })
    }

    // Stores the headers as JSON in SharedPreferences so they survive restarts
    private fun _addPersistentHeader(header: Map<String, String>) {
        SharedPreferencesUtils.putString(
            UKSDKManager.app,
            KEY_PERSISTENT_HEADER,
            JSON.toJSONString(header)
        )
    }

    fun removePersistentHeader(header: Map<String, String>) {
        Timber.d("removePersistentHeader  header = $header")
        headersInterceptor.removeHeader(header)

        val persistentHeader = getPersistentHeader()
        // Only the keys of the given map are used, so a stored header is removed whatever its
        // value.
        for (key in header.keys) {
            persistentHeader.remove(key)
        }

        _addPersistentHeader(persistentHeader)
    }

    fun removePersistentHeader(key: String) {
        Timber.d("removePersistentHeader  key = $key")
        headersInterceptor.removeHeader(key)
        val persistentHeader = getPersistentHeader()
        persistentHeader.remove(key)
        _addPersistentHeader(persistentHeader)
    }

    /**
     * Parses the stored JSON on every call, so callers can edit the returned map and storage
     * changes only when it is written back. An unset or empty value, or JSON that fails to parse,
     * gives an empty LinkedHashMap, and the parse failure is logged.
     */
    fun getPersistentHeader() : MutableMap<String, String> {
        var header: String? = ""
        try {
            header = SharedPreferencesUtils.getString(
                UKSDKManager.app, KEY_PERSISTENT_HEADER, ""
            )
            if (header.isNullOrEmpty()) {
                return LinkedHashMap()
            }
            return JSON.parseObject(
                header,
                object : TypeReference<MutableMap<String, String>>() {})
        } catch (e: Exception) {
            Timber.e("getPersistentHeader  error = $e  header = $header")
        }

        return LinkedHashMap()
    }
}
