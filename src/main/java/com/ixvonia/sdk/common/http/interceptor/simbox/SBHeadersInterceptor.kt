/*
 * Adds SDK headers to every outgoing request: partner code, language, access-token cookie, voip id
 * and app version. It then adds any extra headers held in a mutable map, which callers change
 * through addHeader and removeHeader. The map is read on each request, so changes apply to later
 * calls only.
 */
package com.ixvonia.sdk.common.http.interceptor.simbox

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.getVersionWithPrefix
import com.ixvonia.sdk.constants.Constants
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 网络请求拦截器---添加自定义请求头
 */
class SBHeadersInterceptor : Interceptor {

    /**
     * Shared by all requests through this interceptor. Putting a key that is already present
     * replaces its value.
     */
    var header: MutableMap<String, String> = mutableMapOf()

    override fun intercept(chain: Interceptor.Chain?): Response {
        val builder: Request.Builder? = chain?.request()?.newBuilder()
        builder?.addHeader("Partner-code", Constants.partnerCode)
        builder?.addHeader("Accept-Language", Constants.languageType)
        builder?.addHeader("langType", Constants.languageType)
        builder?.addHeader("Cookie", "access_token=${UKSDKManager.userManager.accessToken}")
        builder?.addHeader("voipId", UKSDKManager.userManager.getUserInfo().sipCode)
        // Every v or V is removed, e.g. v2.1.0 becomes 2.1.0.
        builder?.addHeader("App-Version", UKSDKManager.app.getVersionWithPrefix().replace("v","",true))
        for ((key, value) in header) {
            // addHeader appends, so a name already present on the request is sent twice rather
            // than replaced.
            builder?.addHeader(key, value)
        }
        return chain?.proceed(builder?.build())!!
    }

    fun addHeader(header: Map<String, String>) {
        for ((key, value) in header) {
            this.header[key] = value
        }
    }

    fun removeHeader(header: Map<String, String>) {
        for (key in header.keys) {
            this.header.remove(key)
        }
    }

    fun removeHeader(key: String){
        header.remove(key)
    }
}
