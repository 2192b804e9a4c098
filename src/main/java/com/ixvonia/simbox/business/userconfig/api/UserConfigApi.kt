/*
 * Declares the Retrofit endpoints to save and to query a user setting. Each comes in two forms: a
 * suspend function that returns the TssResult directly, and a function that returns an RxJava
 * Observable. Both query forms post to one path, and both save forms to another. A query returns
 * its data as a raw String.
 */
package com.ixvonia.simbox.business.userconfig.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.userconfig.bean.request.UserConfigQueryRequest
import com.ixvonia.simbox.business.userconfig.bean.request.UserConfigSaveRequest
import com.ixvonia.simbox.business.userconfig.bean.response.UserConfigSaveResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit.create builds the implementation. Because each path starts with "/", it resolves from
 * the host root of the base URL.
 */
interface UserConfigApi {

    /**
     * 保存用户设置
     */
    @POST("/tss/tsmanager/user/config/save")
    suspend fun saveUserConfig(
        @Body params: UserConfigSaveRequest
    ): TssResult<UserConfigSaveResponse>

    /**
     * 查询用户设置
     */
    @POST("/tss/tsmanager/user/config/query")
    suspend fun queryUserConfig(
        @Body params: UserConfigQueryRequest
    ): TssResult<String>


    /**
     * 查询用户设置
     */
    @POST("/tss/tsmanager/user/config/query")
    fun userConfigQuery(
        @Body params: UserConfigQueryRequest
    ): Observable<TssResult<String>>


    /**
     * 保存用户设置
     */
    @POST("/tss/tsmanager/user/config/save")
    fun userConfigSave(
        @Body params: UserConfigSaveRequest
    ): Observable<TssResult<UserConfigSaveResponse>>



}
