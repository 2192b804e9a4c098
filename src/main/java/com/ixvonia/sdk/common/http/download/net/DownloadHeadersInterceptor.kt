/*
 * OkHttp interceptor that adds the headers held in its mutable map to every outgoing request;
 * callers can change the map at any time through addHeader and removeHeader.
 */
package com.ixvonia.sdk.common.http.download.net

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DownloadHeadersInterceptor : Interceptor {
    var header: MutableMap<String, String> = mutableMapOf()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {
        val request: Request.Builder? = chain?.request()?.newBuilder()
        // The builder's addHeader appends, so a name already on the request gains a second value
        // instead of being replaced.
        for ((key, value) in header) {
            request?.addHeader(key, value)
        }
        return chain?.proceed(request?.build())!!
    }

    fun addHeader(header: Map<String, String>) {
        for ((key, value) in header) {
            this.header[key] = value
        }
    }

    /**
     * Removes by key only; the values in the passed map are ignored.
     */
    fun removeHeader(header: Map<String, String>) {
        for (key in header.keys) {
            this.header.remove(key)
        }
    }

    fun removeHeader(key: String) {
        header.remove(key)
    }
}
