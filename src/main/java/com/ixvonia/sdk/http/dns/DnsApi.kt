/*
 * Declares the Retrofit GET call that asks the server for the usable IPs of a given host, returned
 * as an Observable.
 */
package com.ixvonia.sdk.http.dns

import com.ixvonia.sdk.http.response.HostParamsRes

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface DnsApi {

    //获取域名可用IP
    @GET("/tss/dnsresolver/gethost")
    fun updateTsmIpList(
        @Query("host") domain: String
    ): Observable<HostParamsRes>

}
