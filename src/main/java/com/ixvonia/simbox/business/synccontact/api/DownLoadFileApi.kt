/*
 * Declares a Retrofit POST that sends a SyncContactRequest as the body, plus seven caller-supplied
 * headers, and emits the raw response body through an RxJava Observable.
 */
package com.ixvonia.simbox.business.synccontact.api

import com.ixvonia.simbox.business.synccontact.bean.request.SyncContactRequest

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming

/**
 * 下载联系人api[请求参数为json]
 */
interface DownLoadFileApi {

    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so the subscriber must
     * read and close it.
     */
    @Streaming
    @POST("/tss/tsmanager/contact/sync_contact")
    fun syncContact(@Header("Cookie") header:String ,
                    @Header("voipId") voipId: String,
                    @Header("langType") langType: String,
                    @Header("Accept-Language")  language: String,
                    @Header("App-Version")  appVersion: String,
                    @Header("userLabel") userLabel: String,
                    @Header("Partner-code") partnerCode: String,
                    @Body param: SyncContactRequest): Observable<ResponseBody>

}
