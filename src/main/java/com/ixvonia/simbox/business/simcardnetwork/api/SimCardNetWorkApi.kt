/*
 * Retrofit endpoints for SIM network calls: each method POSTs its request object as the body to a
 * path under /tss/css/sim/ and returns an Observable of the server's TssResult wrapper.
 */
package com.ixvonia.simbox.business.simcardnetwork.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.simcardnetwork.request.OnOffNetworkRequest
import com.ixvonia.simbox.business.simcardnetwork.request.QuerySimNetworkInfoRequest
import com.ixvonia.simbox.business.simcardnetwork.response.OnOffNetWorkResponse
import com.ixvonia.simbox.business.simcardnetwork.response.QuerySimNetworkInfoResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The paths begin with a slash, so Retrofit resolves them against the host root of the base URL
 * and drops any path the base URL has.
 */
interface SimCardNetWorkApi {
    /**
     * 查询卡网络信息
     */
    @POST("/tss/css/sim/querySimNetworkInfo")
    fun querySimNetworkInfo(@Body body: QuerySimNetworkInfoRequest): Observable<TssResult<List<QuerySimNetworkInfoResponse>>>

    /**
     * 开关网络
     */
    @POST("/tss/css/sim/onOffNetwork")
    fun onOffNetwork(@Body body: OnOffNetworkRequest): Observable<TssResult<OnOffNetWorkResponse>>

}
