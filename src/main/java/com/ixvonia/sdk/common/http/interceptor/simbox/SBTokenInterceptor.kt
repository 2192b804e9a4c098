/*
 * Retries a request once with a fresh access token when the server answers 200 with a BSS
 * resultCode of 00000007 or 00000008. intercept runs the request, and isTokenExpired buffers the
 * body and sets the expiry flag. updateToken then either reuses a token that has already changed
 * or asks the user manager for a new one. It returns a request with the new Cookie, or null when
 * the token stayed the same, in which case the expired response is passed on.
 */
package com.ixvonia.sdk.common.http.interceptor.simbox

import com.alibaba.fastjson.JSON
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.exception.ApiException
import com.ixvonia.sdk.http.response.LoginInfoRes
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.HttpHeaders

/**
 * token 失效拦截器
 */
class SBTokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response {
        val request = chain?.request()
        val result = isTokenExpired(chain!!.proceed(request!!))
        if (result.isTokenExpired) {
            val updateRequest = updateToken(result.response.request())
            return if (updateRequest != null) {
                chain.proceed(updateRequest)
            } else {
                result.response
            }
        } else {
            return result.response
        }
    }

    /**
     * Holds the response to return, which replaces the original once its body has been read,
     * together with the expiry flag.
     */
    data class TokenParse(var response: Response, var isTokenExpired: Boolean)

    /**
     * 判断是获取token 是否已经失效
     */
    private fun isTokenExpired(response: Response): TokenParse {
        val copy = response.newBuilder().build()
        val result = TokenParse(response, false)
        try {
            //校验返回值是否合法
            if (copy.code() == 200 && HttpHeaders.hasBody(copy)) {
                val responseBody = copy.body()!!
                val buffer = responseBody.string()
                val body = ResponseBody.create(responseBody.contentType(), buffer)
                // The body was consumed by string(), so the result holds a rebuilt response
                // carrying the same text.
                result.response = response.newBuilder().body(body).build()
                val jsonObject = JSON.parseObject(buffer) ?: return result
                if (jsonObject.containsKey("resultCode")) {
                    //token失效:{"resultCode":"00000007","resultDesc":"token无效","success":false,"failure":true}
                    if (jsonObject["resultCode"].toString() == "00000008"
                        || jsonObject["resultCode"].toString() == "00000007"
                    ) {
                        result.isTokenExpired = true
                    }
                }
            }
        }catch (e: Exception){}
        return result
    }

    /**
     * 更新token
     */
    @Synchronized
    private fun updateToken(request: Request?): Request? {
        // Runs synchronized on this interceptor, so refreshes happen one at a time. A caller whose
        // cookie no longer matches the stored token only needs the cookie swapped, with no new
        // refresh.
        var reqCookie = request?.header("Cookie")
        var serverCookie = "access_token=${UKSDKManager.userManager.accessToken}"
        if (reqCookie != serverCookie) {
            return request?.newBuilder()?.header("Cookie", serverCookie)?.build()
        }else{
            var exception: ApiException? = null
            UKSDKManager.userManager.getNewToken(object: UKCallBack<BSSResult<LoginInfoRes>>() {
                override fun onError(apiException: ApiException) {
                    super.onError(apiException)
                    exception = apiException
                }
            })
            // Only an error delivered before getNewToken returns is seen here. Code 04007001 also
            // notifies the listener, and a present throwable propagates out of intercept.
            exception?.let {
                //账号not found
                if(it.code == "04007001"){
                    UKSDKManager.userManager.userStateListener?.onAccountInvalid()
                }
                if(it.throwable != null){
                    throw it.throwable!!
                }
            }
        }
        reqCookie = request?.header("Cookie")
        serverCookie = "access_token=${UKSDKManager.userManager.accessToken}"
        // If the token is unchanged after the refresh attempt, null makes intercept return the
        // expired response unchanged.
        return if (reqCookie != serverCookie) {
            request?.newBuilder()?.header("Cookie", serverCookie)?.build()
        }else{
            null
        }
    }
}
