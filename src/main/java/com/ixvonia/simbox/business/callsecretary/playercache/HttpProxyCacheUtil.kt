package com.ixvonia.simbox.business.callsecretary.playercache

import com.danikula.videocache.HttpProxyCacheServer
import com.ixvonia.simbox.util.Utils

/**
 * The one cache proxy the call-secretary player streams voice messages through (made on first use).
 */
object HttpProxyCacheUtil {
    private var videoProxy: HttpProxyCacheServer? = null

    @JvmStatic
    @Synchronized
    fun getVideoProxy(): HttpProxyCacheServer {
        return videoProxy ?: HttpProxyCacheServer(Utils.getApp()).also { videoProxy = it }
    }
}
