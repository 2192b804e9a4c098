/*
 * Builds a Retrofit instance on the environment's bssIP base URL, using the factory's
 * OkHttpClient, Gson for bodies and RxJava2 for Observable returns.
 */
package com.ixvonia.simbox.business.download.http

import com.ixvonia.simbox.constants.Constants

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private const val FAKE_BASE_URL = "http://www.example.com"

    /**
     * Each call builds a new client and a new Retrofit; nothing is cached between calls.
     */
    fun get(okHttpClientFactory: OkHttpClientFactory): Retrofit {
        return Retrofit.Builder()
                .baseUrl(Constants.environment.bssIP)
                .client(okHttpClientFactory.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

}
