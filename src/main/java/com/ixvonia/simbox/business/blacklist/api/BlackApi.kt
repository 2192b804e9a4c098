/*
 * Declares the remote blacklist calls for saving, listing and deleting entries, all sent as POST
 * with a request body.
 */
package com.ixvonia.simbox.business.blacklist.api

import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.bean.BlackList
import com.ixvonia.simbox.business.blacklist.bean.BlackListDeleteRequest
import com.ixvonia.simbox.business.blacklist.bean.BlackListSaveRequest
import com.ixvonia.simbox.business.common.TssResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Each method takes its full endpoint as a runtime URL and returns an Observable of TssResult;
 * save and delete carry no typed payload.
 */
interface BlackApi {
    /**
     * 黑名单保存
     */
    @POST
    fun save(@Url url: String, @Body param: BlackListSaveRequest): Observable<TssResult<Any>>

    /**
     * 黑名单列表查询
     */
    @POST
    fun getBlacklist(@Url url: String, @Body param: BlackBean): Observable<TssResult<BlackList>>

    /**
     * 黑名单删除
     */
    @POST
    fun delete(@Url url: String, @Body param: BlackListDeleteRequest): Observable<TssResult<Any>>
}
