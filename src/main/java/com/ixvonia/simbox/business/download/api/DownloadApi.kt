/*
 * Declares a streaming Retrofit GET; each call supplies its own absolute URL and Range header
 * value.
 */
package com.ixvonia.simbox.business.download.api

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    fun download(@Header("RANGE") start: String, @Url url: String): Observable<ResponseBody>
}
