package com.ixvonia.simbox.business.callsecretary.playercache

import com.danikula.videocache.HttpProxyCacheServer
import com.ixvonia.simbox.SimboxApp

/**
 * The one cache proxy the call-secretary player streams voice messages through (made on first use).
 */
object HttpProxyCacheUtil {
    private var videoProxy: HttpProxyCacheServer? = null

    @JvmStatic
    @Synchronized
    fun getVideoProxy(): HttpProxyCacheServer {
        return videoProxy ?: HttpProxyCacheServer(SimboxApp.instance).also { videoProxy = it }
    }
}
