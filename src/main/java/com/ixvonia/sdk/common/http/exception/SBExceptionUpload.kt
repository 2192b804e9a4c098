/*
 * Reports failed interface calls to the server. httpException packs a code and message into an
 * ExceptionUploadBodyReq, and exceptionUpload wraps it in an ExceptionUploadReq and sends it on an
 * io-to-main Rx chain, passing the optional callback on. accessError and accessSuccess share the
 * hadAccessExceptionUpload flag, so an access error is reported once until a success clears the
 * flag.
 */
package com.ixvonia.sdk.common.http.exception

import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.http.HttpService
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.ExceptionUploadBodyReq
import com.ixvonia.sdk.http.request.ExceptionUploadReq

object SBExceptionUpload {
    /**
     * 接入层错误异常
     */
    var hadAccessExceptionUpload: Boolean = false

    /**
     * 接口出现异常后上报异常
     *
     * @param exceptionUploadBody 异常参数
     * @param type 模块类型  bssVisitError/appCommParamExpire/SipErrorCode
     * @param state 上报类型  0 表示解决异常   1表示异常
     */
    fun exceptionUpload(exceptionUploadBody: ExceptionUploadBodyReq, type: String,
                        state: String = "1", ukCallBack: UKCallBack<BSSResult<Any>>? = null) {

        // tss 上传不做异常上报
        if (exceptionUploadBody.url.contains("/tss/tsmanager/v2/fs/ext")) return

        // Each request carries exactly one error entry; the type becomes the log key and state
        // becomes the status.
        val exceptionUploadReq = ExceptionUploadReq()
        exceptionUploadReq.errorList.add(exceptionUploadBody)
        exceptionUploadReq.status = state
        exceptionUploadReq.loguclLogKey = type
        HttpService.getDisposable(HttpService.exceptionUpload(exceptionUploadReq).compose(RxUtil.io_main()), ukCallBack)
    }

    /**
     * 异常信息上报  bssVisitError
     */
    fun httpException(code: String, message: String?, url: String, params: JSONObject?) {
        val exceptionUploadBodyReq = ExceptionUploadBodyReq()
        exceptionUploadBodyReq.url = url
        exceptionUploadBodyReq.errorCode = code
        exceptionUploadBodyReq.params = params
        // 上报的接口异常信息
        val jsonObject = JSONObject()
        // The error data mirrors a server result, for example {resultCode: code, resultDesc:
        // message}, and is always sent under the bssVisitError type.
        jsonObject["resultCode"] = code
        jsonObject["resultDesc"] = message
        exceptionUploadBodyReq.errorData = jsonObject

        exceptionUpload(exceptionUploadBodyReq, "bssVisitError")
    }

    /**
     * 接入层异常信息上报，当前不执行任何操作
     *
     * @param url 服务器地址
     * @param type 模块类型
     * @param state 上报类型  0 表示解决异常   1表示异常
     */
    private fun accessException(url: String, type: String, state: String = "1") {
    }

    /**
     * 接入层异常信息上报(只上报一次)
     *
     * @param url 服务器地址
     */
    fun accessError(url: String) {
        // Repeated errors are dropped until accessSuccess resets the flag.
        if (hadAccessExceptionUpload) return
        accessException(url, "SipErrorCode")
        hadAccessExceptionUpload = true
    }

    /**
     * 接入层解决异常上报
     *
     * @param url 服务器地址
     */
    fun accessSuccess(url: String) {
        accessException(url, "SipErrorCode", "0")
        // Clearing the flag lets the next accessError report again.
        hadAccessExceptionUpload = false
    }
}
