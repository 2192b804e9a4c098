package com.ixvonia.simbox.business.synccontact.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.synccontact.bean.request.ExpiredVerifyRequest
import com.ixvonia.simbox.business.synccontact.bean.request.SyncVerifyRequest
import com.ixvonia.simbox.business.synccontact.bean.request.TimeContactRequest
import com.ixvonia.simbox.business.synccontact.bean.response.ExpiredVerifyVo
import com.ixvonia.simbox.business.synccontact.bean.response.SyncVerifyVo
import com.ixvonia.simbox.business.synccontact.bean.response.TimeContactVo

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

//备份同步api
interface SyncContactApi {

    //1.校验用户联系人是否同步
    @POST("/tss/tsmanager/contact/sync_verify")
    fun syncVerify(@Body params: SyncVerifyRequest): Observable<TssResult<SyncVerifyVo>>

    //2.校验用户联系人是否过期
    @POST("/tss/tsmanager/contact/expired_verify")
    fun expiredVerify(@Body  params: ExpiredVerifyRequest): Single<TssResult<ExpiredVerifyVo>>

    //3.获取联系人时间戳
    @POST("/tss/tsmanager/contact/time")
    fun time(@Body params: TimeContactRequest): Observable<TssResult<TimeContactVo>>

}
