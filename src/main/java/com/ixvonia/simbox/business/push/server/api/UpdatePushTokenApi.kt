/*
 * Retrofit declaration that POSTs an UpdatePushTokenRequest body and returns a TssResult as an
 * Observable.
 */
package com.ixvonia.simbox.business.push.server.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.push.server.bean.UpdatePushTokenRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface UpdatePushTokenApi {
    @POST
    fun updatePushToken(@Url url: String, @Body param:UpdatePushTokenRequest): Observable<TssResult<Any>>
}
