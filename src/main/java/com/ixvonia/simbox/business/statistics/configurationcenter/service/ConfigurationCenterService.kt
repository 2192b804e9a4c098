/*
 * Sends configuration-center requests through a service proxy that RxUtil.createService creates
 * and that is kept in the mutable api field. Each call builds a full address from
 * Constants.environment.voipIP plus a fixed path, fills a request bean, logs it, and passes both
 * to the proxy. The first two calls return the proxy's Observable unchanged, so the caller handles
 * result checks and threading. The third filters the result, switches threads through
 * RxUtil.ioMain and maps success to true. resetApi swaps the proxy, which affects only later
 * calls.
 */
package com.ixvonia.simbox.business.statistics.configurationcenter.service

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.statistics.configurationcenter.api.ConfigurationCenterApi
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.ConfigurationCenterRequest
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.ParamRecord
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.SendStatusRequest
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.SetChangeParamRequest
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.responsebean.ConfigurationCenterResponse
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.util.LogUtils
import io.reactivex.Observable

object ConfigurationCenterService {
    var TAG = "ConfigurationCenterService"
        private set
    var api = RxUtil.createService(ConfigurationCenterApi::class.java)

    /**
     * Observables returned before this call stay bound to the old proxy instance.
     */
    fun resetApi() {
        api = RxUtil.createService(ConfigurationCenterApi::class.java)
    }

    fun getFunctionParamsByPlateform(sipCode: String)
    : Observable<TssResult<ConfigurationCenterResponse>> {
        // The host is read on every call, so a change to voipIP affects the next request even
        // without resetApi.
        val url = Constants.environment.voipIP + "/tss/unimanage/config/function/param"
        val request = ConfigurationCenterRequest().apply {
            platform = "Android"
            sip = sipCode
            // Sent as an empty map on every call.
            featureVersions = HashMap()
        }
        Timber.e((request.toString()))
        return api.getFunctionParamsByPlateform(url, request)
    }

    fun getSendStatus(sipCode: String, paramRecordId: String): Observable<TssResult<String>> {
        val url = Constants.environment.voipIP + "/tss/unimanage/config/record/status"
        val request = SendStatusRequest().apply {
            sip = sipCode
            this.paramRecordId = paramRecordId
        }
        Timber.e((request.toString()))
        return api.getSendStatus(url, request)
    }


    /**
     * 设置 下发参数状态变更
     */
    fun setChangeParamRequest(params: List<ParamRecord>?): Observable<Boolean> {
        // Null or empty input emits a single false and makes no network request.
        return if (params.isNullOrEmpty()) {
            Observable.just(false)
        } else {
            val url = Constants.environment.voipIP + "/tss/unimanage/configurationcenter/changegroupparams"
            val param = SetChangeParamRequest().apply {
                funcParamRecordQOList = params
            }
            Timber.e((param.toString()))
            LogUtils.d(TAG, "setChangeParamRequest_param = $param")
            // Whatever passes filterTssResult is replaced by true, so false only ever comes from
            // the empty-input branch above.
            api.setChangeParamRequest(url, param)
                    .map(RxUtil.filterTssResult())
                    .compose(RxUtil.ioMain())
                    .flatMap {
                        Observable.just(true)
                    }
        }
    }
}
