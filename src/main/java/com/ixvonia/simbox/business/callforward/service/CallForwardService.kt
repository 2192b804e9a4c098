/*
 * Wraps one endpoint, url, for querying, updating and deleting the call-forward settings of a SIM
 * identified by its IMSI. Each method builds a CallForwardRequest whose ulSubType is the matching
 * CallForwardKey code as a string, logs it and sends it through the shared api. It then returns
 * the resulting Observable with RxUtil.ioMain() applied.
 */
package com.ixvonia.simbox.business.callforward.service

import com.ixvonia.simbox.business.callforward.api.CallForwardApi
import com.ixvonia.simbox.business.callforward.bean.request.CallForwardRequest
import com.ixvonia.simbox.business.callforward.bean.response.CallForwardResponse
import com.ixvonia.simbox.business.callforward.contants.CallForwardKey
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.util.LogUtils

import io.reactivex.Observable

/**
 * 提供callForward相关的网络请求服务
 */
object CallForwardService {

    /**
     * Created when the object is first used; resetApi swaps in a fresh instance, while url keeps
     * the value computed at that first use.
     */
    var api: CallForwardApi = RxUtil.createService<CallForwardApi>(CallForwardApi::class.java)

    val url = Constants.environment.voipIP + "/tss/tsmanager/app/mmicode"

    /**
     * 重新创建api
     */
    fun resetApi() {
        api= RxUtil.createService<CallForwardApi>(CallForwardApi::class.java)
    }

    /**
     * 查询呼叫转移状态
     */
    fun queryCallForwardCode(imsi: String, cfTypes: Array<String>): Observable<CallForwardResponse> {
        // QUERY_CALL_FORWARD is 3, so the request carries ulSubType "3", and no destination
        // numbers are set here.
        val request = CallForwardRequest(imsi = imsi, stCfType = cfTypes, ulSubType = CallForwardKey.QUERY_CALL_FORWARD.toString())
        LogUtils.d(request)
        return api.queryCallForwardCode(url, request).compose(RxUtil.ioMain())
    }


    /**
     * 更新呼叫转移号码
     */
    fun updateCallForwardCode(imsi: String, stCfType: Array<String>, telNumbers : Array<String>): Observable<CallForwardResponse> {
        val request = CallForwardRequest(imsi = imsi, stCfType = stCfType, ulSubType = CallForwardKey.UPDATE_CALL_FORWARD.toString(),
            stDstTelNum = telNumbers)
        LogUtils.d(request)
        // Update, delete and query all call api.queryCallForwardCode with the same url; their
        // requests differ only in ulSubType and stDstTelNum.
        return api.queryCallForwardCode(url, request).compose(RxUtil.ioMain())
    }

    /**
     * 删除呼叫转移号码
     */
    fun deleteCallForwardCode(imsi: String, cfTypes: Array<String>): Observable<CallForwardResponse> {
        val request = CallForwardRequest(imsi = imsi, stCfType = cfTypes, ulSubType = CallForwardKey.DELETE_CALL_FORWARD.toString(),
            stDstTelNum = arrayOf(""))
        LogUtils.d(request)
        return api.queryCallForwardCode(url, request).compose(RxUtil.ioMain())
    }


}
