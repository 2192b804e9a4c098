package com.ixvonia.simbox.business.synccontact.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.synccontact.bean.response.UploadContactVo

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

//备份同步api
interface UpLoadFileApi {

    //上传联系人 (multipart/form-data类型)
    @Multipart
    @POST("/tss/tsmanager/contact/upload")
    fun uploadContact(@Header("Cookie") header:String ,
                      @Header("voipId") voipId: String,
                      @Header("langType") langType: String,
                      @Header("Accept-Language")  language: String,
                      @Header("App-Version")  appVersion: String,
                      @Header("userLabel") userLabel: String,
                      @Header("Partner-code") partnerCode: String,
                      @Part file: MultipartBody.Part): Observable<TssResult<UploadContactVo>>

}
