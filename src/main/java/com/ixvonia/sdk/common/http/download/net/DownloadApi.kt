/*
 * Retrofit endpoints that stream a download body as a Flowable without buffering it whole; the
 * overload with a Range value such as "bytes=1024-" lets a transfer resume.
 */
package com.ixvonia.sdk.common.http.download.net

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    fun download(@Url url: String): Flowable<ResponseBody>

    @Streaming
    @GET
    fun download(@Url url: String, @Header("Range") range: String): Flowable<ResponseBody>
}
