/*
 * Builds and sends error reports through the SDK's exception uploader for SIP registration
 * failures, SIP recovery after a failure, call errors and failed message sends. Each report
 * carries a URL, an error code, a JSON string of parameters and a JSON object holding resultCode
 * and resultDesc. SIP reports share state: the first failure after a reset is uploaded and its
 * details are stored in shared preferences under keys prefixed with the user code. A later
 * successful registration clears the flag, reports the stored failure with the time since it, and
 * empties the stored code.
 */
package com.ixvonia.simbox.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.exception.SBExceptionUpload
import com.ixvonia.sdk.http.request.ExceptionUploadBodyReq
import com.ixvonia.sdk.http.response.AccessAddressRes
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.DeviceUtil.getCurrentTime
import com.ixvonia.simbox.util.DeviceUtil.getIMEI
import com.ixvonia.simbox.util.SharedPreferencesUtils.getString
import com.ixvonia.simbox.util.SharedPreferencesUtils.putString

object ExceptionUpload {
    /**
     * SIP 注册失败是否已上传异常日志，注册成功上传时延后重新置回 false
     */
    var hadAccessExceptionUpload = false

    /**
     * SIP 注册失败异常上传
     */
    fun sipRegisterExceptionUpload(errorCode: String?, message: String?, url: String?) {
        // After the first failure, repeated failures are dropped until
        // sipRegisterTimeExceptionUpload resets the flag, so one outage sends one report.
        if(hadAccessExceptionUpload) {
            return
        }
        hadAccessExceptionUpload = true
        // Details are stored only when no earlier failure is pending, so the recorded time stays
        // that of the first failure.
        saveSipRegisterErrorTime(errorCode, message, url)
        val params: MutableMap<String, Any?> = mutableMapOf(
            "devsn" to getIMEI(SimboxApp.instance),
            "sip" to UKSDKManager.getUserManager().userInfo.sipCode,
            "url" to url)
        val body = ExceptionUploadBodyReq()
        // Calling toString on a null url or code yields the text "null" rather than throwing.
        body.url = url.toString()
        body.errorCode = errorCode.toString()
        body.params = JSON.toJSONString(params)
        val errorData = JSONObject()
        errorData["resultCode"] = errorCode
        errorData["resultDesc"] = message
        body.errorData = errorData
        SBExceptionUpload.exceptionUpload(body, "SipErrorCode")
    }

    /**
     * SIP 注册时延异常上传
     */
    fun sipRegisterTimeExceptionUpload(url: String?) {
        // Resetting before the early return lets the next failure be uploaded even when no stored
        // failure is found.
        hadAccessExceptionUpload = false
        var errorCodeStr: CharSequence? = getString(
            SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "sipErrorCode", ""
        )
        // An empty stored code means no failure is pending, so nothing is sent.
        if(errorCodeStr.isNullOrEmpty()) {
            return
        }
        val errorCode = getString(
            SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "sipErrorCode", "")
        val desc = getString(
            SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "message", "")
        val lastErrorUrl = getString(
            SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "url", "")
        val lastErrorTime = getString(
            SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "time", "")
        val params: MutableMap<String, Any?> = mutableMapOf(
            "devsn" to getIMEI(SimboxApp.instance),
            "sip" to UKSDKManager.getUserManager().userInfo.sipCode,
            "url" to url,
            "successTime" to getCurrentTime(),
            "lastErrorUrl" to lastErrorUrl,
            "lastErrorTime" to lastErrorTime
        )
        // Duration is set only when the stored time parses as a Long; stored 1000 and now 4000
        // gives 3000. If parsing fails, the report is sent without duration.
        try {
            val lastErrorTimeLong = lastErrorTime.toLong()
            val time = System.currentTimeMillis() - lastErrorTimeLong
            params["duration"] = time
        } catch (e: java.lang.Exception) {
        }
        val body = ExceptionUploadBodyReq()
        body.url = url.toString()
        body.errorCode = errorCode.toString()
        body.params = JSON.toJSONString(params)
        val errorData = JSONObject()
        errorData["resultCode"] = errorCode
        errorData["resultDesc"] = desc
        body.errorData = errorData
        // Clearing the code before sending ends the pending state, so the same failure is not
        // reported twice; the message, url and time keys stay until the next failure overwrites
        // them.
        putString(
            SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "sipErrorCode", "")
        SBExceptionUpload.exceptionUpload(body, "SipErrorCode", "0")
    }

    /**
     * 保存SIP注册失败的异常时时间
     */
    private fun saveSipRegisterErrorTime(errorCode: String?, desc: String?, url: String?) {
        val errorCodeStr = getString(
            SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "sipErrorCode", "")
        if(errorCodeStr.isNullOrEmpty()) {
            putString(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "sipErrorCode", errorCode)
            putString(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "message", desc)
            putString(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "url", url)
            putString(SimboxApp.instance, UKSDKManager.getUserManager().userInfo.userCode + "time", getCurrentTime())
        }
    }

    /**
     * 呼叫过程异常状态上传
     */
    fun callExceptionUpload(callState: Int, desc: String?, startTime: String?, url: String?) {
        // Number and token come from fixed keys, not from the user-prefixed keys used for SIP
        // failures.
        val dialNumber =
            getString(SimboxApp.instance, "CURRENT_DIAL_NUM")
        val token =
            getString(SimboxApp.instance, "CURRENT_DIAL_TOKEN")
        val params: MutableMap<String?, Any?> = mutableMapOf()
        params["number"] = dialNumber
        params["token"] = token
        params["url"] = url
        params["startTime"] = startTime
        val body = ExceptionUploadBodyReq()
        body.url = url.toString()
        // The call state is sent as text both as the error code and as resultCode.
        body.errorCode = callState.toString()
        body.params = JSON.toJSONString(params)
        val errorData = JSONObject()
        errorData["resultCode"] = callState.toString()
        errorData["resultDesc"] = desc
        body.errorData = errorData
        SBExceptionUpload.exceptionUpload(body, "CallException")
    }

    /**
     * 发送短信异常上传
     */
    fun messageSendExceptionUpload(errorCode: String?, message: String?, number: String?, token: String?,
        imsi: String?, content: String?) {
        val addressRes: AccessAddressRes? = UKSDKManager.getAccessManager().accessConfig.address
        // If the address is null, both parts interpolate as "null", giving "null:null".
        val url = "${addressRes?.realIp}:${addressRes?.realPort}"
        val params: MutableMap<String?, Any?> = mutableMapOf()
        params["number"] = number // Number
        params["token"] = token // Token
        params["url"] = url // url
        params["imsi"] = imsi // imsi
        params["content"] = content // content
        val exceptionUploadBodyReq = ExceptionUploadBodyReq()
        exceptionUploadBodyReq.url = url
        // A null error code becomes the text "null" here and in resultCode.
        exceptionUploadBodyReq.errorCode = errorCode.toString()
        exceptionUploadBodyReq.params = JSON.toJSONString(params)
        val errorData = JSONObject()
        errorData["resultCode"] = errorCode.toString()
        errorData["resultDesc"] = message
        exceptionUploadBodyReq.errorData = errorData
        SBExceptionUpload.exceptionUpload(exceptionUploadBodyReq, "MmsSendError")
    }
}
