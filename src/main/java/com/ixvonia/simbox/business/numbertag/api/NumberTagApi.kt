/*
 * Declares Retrofit endpoints for number tags. One fetches a tag dictionary by dictionary code and
 * language. One submits a phone mark. One looks up the mark for a phone. Each call returns an
 * Observable of TssResult wrapping the response body; the add call carries an untyped payload.
 */
package com.ixvonia.simbox.business.numbertag.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.numbertag.bean.requestbean.AddPhoneMarkRequest
import com.ixvonia.simbox.business.numbertag.bean.requestbean.GetPhoneMarkRequest
import com.ixvonia.simbox.business.numbertag.bean.responsebean.GetPhoneMarkResponse
import com.ixvonia.simbox.business.numbertag.bean.responsebean.PageData
import com.ixvonia.simbox.business.numbertag.bean.responsebean.ServerNumberTag
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * With Retrofit's RxJava adapter, no request is sent until the returned Observable is subscribed.
 */
interface NumberTagApi {
    /**
     * 获取号码标记列表字典
     */
    @GET("/tss/unimanage/listDict")
    fun getNumberTagListDict(
        @Query("dicCode") dicCode: String,
        @Query("language") language: String
    ): Observable<TssResult<PageData<ServerNumberTag>>>

    /**
     * 上传号码标记信息
     */
    @POST("/tss/unimanage/phone/mark/add")
    fun addPhoneMark(@Body addPhoneMarkRequest: AddPhoneMarkRequest): Observable<TssResult<Any>>

    /**
     * 获取号码标记信息
     */
    @POST("/tss/unimanage/phone/mark/phone")
    fun getPhoneMark(@Body getPhoneMarkRequest: GetPhoneMarkRequest): Observable<TssResult<GetPhoneMarkResponse>>
}
