/*
 * Mutable holder of voice fields where every property has a default, so it can start empty and be
 * filled later.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import com.ixvonia.sdk.common.http.download.DownloadState

/**
 * downStatus stores the raw Int from DownloadState.NONE.state, not the enum; unlike ToneInfo, it
 * is not Serializable.
 */
data class VoiceParams(
    var boxCallId: String = "",
    var duration: Int = 0,
    var url: String = "",
    var path: String = "",
    var token: String = "",
    var fileId: String = "",
    var voiceStatus: String = "",
    var downStatus: Int = DownloadState.NONE.state,
    var progress: Int = 0
) {
    override fun toString(): String {
        return "VoiceParams(boxCallId='$boxCallId', duration=$duration, url='$url', path='$path', token='$token', fileId='$fileId', voiceStatus='$voiceStatus', downStatus='$downStatus', progress=$progress)"
    }
}
