/*
 * Declares the Retrofit multipart POST endpoints for file upload. Each takes its full URL at call
 * time through @Url and sends streamNo and loginCustomerId headers with one file part.
 */
package com.ixvonia.simbox.business.uploadfile.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.uploadfile.bean.UploadFileResponseBean

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 *  @Description :文件上传接口
 */
interface UploadFileApi {
    /**
     * Unlike uploadBlockFile, it also sends JSON file metadata in the fileInfo header and parses
     * the reply into a TssResult.
     */
    @Multipart
    @POST
    fun uploadFile(
        @Url url: String,
        @Header("fileInfo") fileJson: String,
        @Header("streamNo")streamNo:String,
        @Header("loginCustomerId")loginCustomerId:String,
        @Part file: MultipartBody.Part
    ): Observable<TssResult<UploadFileResponseBean>>

    //分块上传文件
    @Multipart
    @POST
    fun uploadBlockFile(
        @Url url: String,
        @Header("streamNo")streamNo: String,
        @Header("loginCustomerId")loginCustomerId: String,
        @Part file: MultipartBody.Part
    ): Observable<String>
}
