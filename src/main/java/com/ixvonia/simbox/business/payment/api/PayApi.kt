/*
 * Declares the Retrofit endpoints for fetching payment credentials and the PayPal currency type.
 * Each method posts its request object as the body to a URL that the caller passes in. Each one
 * returns an RxJava Observable of a Result wrapper, so the caller picks the endpoint on every
 * call.
 */
package com.ixvonia.simbox.business.payment.api

import com.ixvonia.simbox.business.payment.bean.request.GetAlipayCredentialRequest
import com.ixvonia.simbox.business.payment.bean.request.GetPaypalCredentialRequest
import com.ixvonia.simbox.business.payment.bean.request.GetPaypalCurrencyTypeRequest
import com.ixvonia.simbox.business.payment.bean.request.GetWeixinCredentialRequest
import com.ixvonia.simbox.business.payment.bean.response.AlipayCredentialVo
import com.ixvonia.simbox.business.payment.bean.response.PaypalCredentialVo
import com.ixvonia.simbox.business.payment.bean.response.PaypalCurrencyTypeVo
import com.ixvonia.simbox.business.payment.bean.response.WeixinCredentialVo
import com.ixvonia.simbox.http.Result

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PayApi {

    @POST
    fun getAlipayCredential(
        @Url url: String,
        @Body params: GetAlipayCredentialRequest
    ): Observable<Result<AlipayCredentialVo>>

    @POST
    fun getPaypalCredential(
        @Url url: String,
        @Body params: GetPaypalCredentialRequest
    ): Observable<Result<PaypalCredentialVo>>

    @POST
    fun getWeixinCredential(
        @Url url: String,
        @Body params: GetWeixinCredentialRequest
    ): Observable<Result<WeixinCredentialVo>>


    @POST
    fun getPaypalCurrencyType(
        @Url url: String,
        @Body params: GetPaypalCurrencyTypeRequest
    ): Observable<Result<PaypalCurrencyTypeVo>>
}
