/*
 * Declares a Retrofit call that posts a CallForwardRequest body and emits the parsed
 * CallForwardResponse as an Observable.
 */
package com.ixvonia.simbox.business.callforward.api

import com.ixvonia.simbox.business.callforward.bean.request.CallForwardRequest
import com.ixvonia.simbox.business.callforward.bean.response.CallForwardResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface CallForwardApi {
    @POST
    fun queryCallForwardCode(@Url url: String, @Body params: CallForwardRequest): Observable<CallForwardResponse>

}
