package com.ixvonia.simbox.business.synccontact.util

import com.ixvonia.sdk.http.HttpClient
import com.ixvonia.simbox.business.synccontact.api.DownLoadFileApi
import com.ixvonia.simbox.business.synccontact.api.UpLoadFileApi
import com.ixvonia.simbox.http.CommonParamUtil
import java.util.concurrent.TimeUnit

/**
 * Retrofit clients for the contact backup file transfer (multipart upload, streamed download).
 * They share the app's OkHttp setup (headers, token, certificates) with longer timeouts, since a
 * whole contact book travels in one request. resetApi rebuilds both against the current base URL.
 */
class SyncContactRetrofit private constructor() {

    lateinit var uplaodFileApi: UpLoadFileApi
        private set

    lateinit var downLoadFileApi: DownLoadFileApi
        private set

    init {
        resetApi()
    }

    fun resetApi() {
        val client = HttpClient.okHttpClientBuilder.build().newBuilder()
            .connectTimeout(TRANSFER_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TRANSFER_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TRANSFER_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
        val retrofit = HttpClient.retrofitBuilder.build().newBuilder()
            .baseUrl(CommonParamUtil.BASE_URL)
            .client(client)
            .build()
        uplaodFileApi = retrofit.create(UpLoadFileApi::class.java)
        downLoadFileApi = retrofit.create(DownLoadFileApi::class.java)
    }

    companion object {
        private const val TRANSFER_TIMEOUT_SECONDS = 60L

        private val INSTANCE: SyncContactRetrofit by lazy { SyncContactRetrofit() }

        @JvmStatic
        fun getInstance(): SyncContactRetrofit = INSTANCE
    }
}
