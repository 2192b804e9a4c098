/*
 * Checks the JSON body of each response after the network call and reports business-level errors
 * to SBExceptionUpload, while passing the same content on to the caller. intercept hands the
 * response to parseRequestAndResponse. For a 200 reply with a body, that method reads the text,
 * passes it and the originating request to createParams, and returns a response rebuilt around the
 * same text. createParams decodes the URL and request body. It then takes the TS path when the
 * JSON has a code key, or the BSS path when it has resultCode. Some BSS codes are dropped or sent
 * to the user-state listener instead of being uploaded.
 */
package com.ixvonia.sdk.common.http.interceptor.simbox

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.exception.SBExceptionUpload
import com.ixvonia.sdk.common.http.interceptor.HttpLoggingInterceptor
import com.ixvonia.sdk.common.http.utils.HttpUtil
import java.net.URLDecoder
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.HttpHeaders
import okio.Buffer

/**
 * SIMBOX网络请求异常拦截器
 */
class ExceptionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response {
        val request = chain?.request()
        val response = chain!!.proceed(request!!)
        return parseRequestAndResponse(response)
    }

    private fun parseRequestAndResponse(response: Response) : Response{
        val copy = response.newBuilder().build()
        try {
            //校验返回值是否合法
            if (copy.code() == 200 && HttpHeaders.hasBody(copy)) {
                val responseBody = copy.body()!!
                // string() reads the whole body, which cannot be read a second time, so a new body
                // with the same text and content type is attached before returning.
                val buffer = responseBody.string()
                val request = response.request()
                createParams(request, buffer)
                val body = ResponseBody.create(responseBody.contentType(), buffer)
                return response.newBuilder().body(body).build()
            }
        }catch (e: Exception){ }
        // Reached for non-200 codes, bodyless replies or any failure while reading, in which case
        // the response is returned as received.
        return response
    }

    /**
     * 获取请求体
     */
    private fun getRequestBody(request: Request): String?{
        val requestBody = request.body()
        return try{
            // Only text-like bodies are read; anything else, or any error, yields null and the
            // report then carries no parameters.
            if(requestBody != null && HttpLoggingInterceptor.isPlaintext(requestBody.contentType())) {
                val copyRequest: Request = request.newBuilder().build()
                val buffer = Buffer()
                copyRequest.body()!!.writeTo(buffer)
                var charset: Charset = HttpUtil.UTF8
                val contentType = copyRequest.body()!!.contentType()
                if (contentType != null) {
                    // The charset named in the content type wins; UTF-8 is used when none is
                    // given.
                    charset = contentType.charset(HttpUtil.UTF8) ?: HttpUtil.UTF8
                }
                // Form-style text is URL-decoded, e.g. name%3Dx+y becomes name=x y.
                URLDecoder.decode(buffer.readString(charset), HttpUtil.UTF8.name())
            }else{
                null
            }
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

    private fun createParams(request: Request, body: String) {
        try{
            // The URL is decoded so that the endpoint suffix check on the BSS path and the
            // uploaded report both see readable text.
            val url = URLDecoder.decode(request.url().url().toString(), HttpUtil.UTF8.name())
            val reqBody = getRequestBody(request)
            // A body that fails to parse lands in the empty catch below, so nothing is reported
            // for it.
            val result = JSON.parseObject(body) ?: return
            // code takes precedence, so a body holding both keys goes down the TS path only.
            if (result.containsKey("code")) {
                createTSParams(result, url, reqBody)
            } else if (result.containsKey("resultCode")) {
                createBSSParams(result, url, reqBody)
            }
        }catch (e: Exception){
        }
    }

    /**
     * ts异常
     */
    private fun createTSParams(result: JSONObject, url: String, params: String?) {
        // toString makes a numeric 200 and the string "200" compare equal, so {"code":200} is not
        // reported while {"code":"500","message":"x"} is.
        val code = result["code"].toString()
        if (code != "200") {
            val description: String = result["message"].toString()
            val paramsJson: JSONObject? = if(params != null) {
                // Non-JSON request parameters are reported as null.
                try { JSON.parseObject(params) } catch (e: Exception) { null }
            }else{
                null
            }
            SBExceptionUpload.httpException(code, description, url, paramsJson)
        }
    }

    /**
     * bss异常
     */
    private fun createBSSParams(result: JSONObject, url: String, params: String?) {
        // The value is turned into a string as on the TS path, so numeric and string codes are
        // compared alike.
        val resultCode: String = result["resultCode"].toString()
        //不上传异常资源用户超标与EID超设备限制
        if ((resultCode == "1" || resultCode == "3")
            ||
            (resultCode == "0" && url.endsWith("sendBamCMDToDevice"))
        ) {
            // Codes 1 and 3 are always dropped. Code 0 is dropped only for URLs ending in
            // sendBamCMDToDevice; a 0 on any other URL is not in the list below and falls through
            // to the upload branch.
            return
        }
        when (resultCode) {
            //token无效、用户不存在、缺少密码等不上报
            "00000008", "00000007",
            //校验码不匹配、缺少UID、异常失败、未知code", ""
                "00000000",
            //旧密码不正确等不上报
                "01080112",
            //缺少参数"", "密码错误", "用户不存在", "发送验证码失败，请10分钟后重新发送", "发送频率过高，请稍候", "未以有效方式获取验证码"
                "01020108",
            //登陆密码错误、请稍后重试等不上报
                "01020202", "01020262",
            //验证码错误
                "01131025",
            //修改密码,密码不符合要求
                "03210129" -> return
            //账号在其他设备登陆
            "01020146" -> {
                // Account-state codes go to the listener instead of being uploaded; if no listener
                // is set, nothing happens for them.
                if (UKSDKManager.userManager.userStateListener != null) {
                    UKSDKManager.userManager.userStateListener?.changeDevice()
                }
            }
            //账号已被禁用、账号异常、账号被锁定
            "01020204", "01020205", "01020292" -> {
                UKSDKManager.userManager.userStateListener?.onAccountForbidden(
                    resultCode,
                    result["resultDesc"].toString()
                )
            }
            else -> {
                //所有错误BSS统一上报
                val description = result["resultDesc"].toString()
                // Request parameters that are not JSON are reported as null.
                val paramsJson: JSONObject? = if(params != null) {
                    try { JSON.parseObject(params) } catch (e: Exception) { null }
                }else{
                    null
                }
                SBExceptionUpload.httpException(resultCode, description, url, paramsJson)
            }
        }
    }
}
