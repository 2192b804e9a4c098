/*
 * Declares one Retrofit POST call that sends contact entries and returns the reply wrapped in
 * TssResult, emitted through an RxJava Observable.
 */
package com.ixvonia.simbox.business.voip.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.voip.bean.request.SipContactRequest
import com.ixvonia.simbox.business.voip.bean.response.SipContactResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface SipContactApi {

    /**
     * 查询联系人
     */
    @POST
    fun sipContact(@Url url:String, @Body param: SipContactRequest): Observable<TssResult<SipContactResponse>>

}
