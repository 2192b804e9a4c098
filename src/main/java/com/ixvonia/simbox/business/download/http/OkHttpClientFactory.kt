/*
 * Supplies the OkHttpClient that RetrofitClient builds its Retrofit on.
 */
package com.ixvonia.simbox.business.download.http

import okhttp3.OkHttpClient

interface OkHttpClientFactory {
    fun build() : OkHttpClient
}
