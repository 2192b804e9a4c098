/*
 * Retrofit service that queries banner records and returns them, wrapped in a TssResult, as an
 * RxJava Observable.
 */
package com.ixvonia.simbox.business.banner.api

import com.ixvonia.simbox.business.banner.bean.BannerDatasRequest
import com.ixvonia.simbox.business.banner.bean.BannerDatasResponse
import com.ixvonia.simbox.business.common.TssResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface BannerConfigApi {

    /**
     * Sends the request object as the serialized body; the caller passes the Accept-Language
     * header value apart from the body's own lang field.
     */
    @POST("webmps/marketing/banner/queryAll")
    fun queryBannerDatas(@Body params: BannerDatasRequest, @Header("Accept-Language") lang: String): Observable<TssResult<List<BannerDatasResponse>>>
}
