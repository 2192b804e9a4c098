package com.ixvonia.simbox.business.userconfig.service

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.ixvonia.sdk.http.HttpClient
import com.ixvonia.simbox.business.userconfig.api.UserConfigApi
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.http.CommonParamUtil

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object UserConfigApiService {

    /**
     * This is built once when the object is first loaded, and it keeps the BASE_URL read at that
     * moment.
     */
    var api: UserConfigApi =
        RxUtil.createService(UserConfigApi::class.java)

    /**
     * 用户设置服务（协程调用）
     */
    var userConfigApi: UserConfigApi = createUserConfigApi()
        private set

    private fun createUserConfigApi(): UserConfigApi {
        // Keeps the BASE_URL read when it is built; resetApi builds it again.
        val clientBuilder = HttpClient.okHttpClientBuilder
        val retrofit = Retrofit.Builder()
            .client(clientBuilder.build())
            .baseUrl(CommonParamUtil.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
        return retrofit.create(UserConfigApi::class.java)
    }

    /**
     * Call this after BASE_URL changes so api and userConfigApi pick up the new address.
     */
    fun resetApi(){
        api = RxUtil.createService(UserConfigApi::class.java)
        userConfigApi = createUserConfigApi()
    }
}
