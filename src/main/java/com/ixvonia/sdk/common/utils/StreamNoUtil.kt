package com.ixvonia.sdk.common.utils

/** A request's stream number without prefix: UTC time plus six random digits (see getStreamNo). */
object StreamNoUtil {
    @JvmStatic
    fun getStreamNo(): String = com.ixvonia.sdk.common.utils.getStreamNo("")
}
