/*
 * Sends a push platform name and token to the server's token endpoint without waiting for or
 * handling the result. The shared API client can be rebuilt with resetApi, and later calls then
 * use the new client.
 */
package com.ixvonia.simbox.business.push.server.service

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.push.server.api.UpdatePushTokenApi
import com.ixvonia.simbox.business.push.server.bean.UpdatePushTokenRequest
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants

import io.reactivex.Observable

object UpdatePushTokenService {
    var api: UpdatePushTokenApi = RxUtil.createService(UpdatePushTokenApi::class.java)
    fun resetApi() {
        api = RxUtil.createService(UpdatePushTokenApi::class.java)
    }

    private fun updatePushToken(pushPlatform: String, token: String): Observable<TssResult<Any>> {

        val request = UpdatePushTokenRequest()
        request.pushPlatform = pushPlatform
        request.token = token
        // The URL is built on each call from the current environment, so an environment change
        // applies to the next update.
        val url = Constants.environment.voipIP + "/tss/tsmanager/token/push"
        return api.updatePushToken(url, request)
    }

    @JvmStatic
    fun updatePushTokenToServer(pushPlatform: String, token: String) {
        // Fire and forget: both the result and any error are ignored
        updatePushToken(pushPlatform, token)
            .map(RxUtil.filterTssResult())
            .compose(RxUtil.ioMain())
            .subscribe({ }, { })
    }
}
