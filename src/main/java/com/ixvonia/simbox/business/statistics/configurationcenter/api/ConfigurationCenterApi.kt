/*
 * Declares Retrofit POST endpoints for the configuration center: querying feature parameters by
 * platform, reporting a user status record, and submitting parameter changes. Each call receives
 * its target address at call time through @Url and sends its request bean as the body. Each result
 * comes back as an Observable of TssResult for the caller to subscribe to.
 */
package com.ixvonia.simbox.business.statistics.configurationcenter.api

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.ConfigurationCenterRequest
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.SendStatusRequest
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.SetChangeParamRequest
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.responsebean.ConfigurationCenterResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ConfigurationCenterApi {

    /**
     * 查询参数信息
     * 按平台查询功能项和参数
     */
    @POST
    fun getFunctionParamsByPlateform(
        @Url url: String,
        @Body param: ConfigurationCenterRequest
    ): Observable<TssResult<ConfigurationCenterResponse>>

    /**
     * 用户信息上报
     */
    @POST
    fun getSendStatus(@Url url: String,
                      @Body param: SendStatusRequest):Observable<TssResult<String>>

    /**
     * 修改参数
     *  修改参数
     */
    @POST
    fun setChangeParamRequest(@Url url: String,
                              @Body param: SetChangeParamRequest):Observable<TssResult<Any>>

}
