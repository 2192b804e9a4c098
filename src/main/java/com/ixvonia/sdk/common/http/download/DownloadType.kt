package com.ixvonia.sdk.common.http.download

/** What a download is; code is stored with the task and picks its sub-folder. */
enum class DownloadType(val code: Int) {
    UNKNOWN(0),
    IMAGE(1),
    AUDIO(2),
    VIDEO(3)
}
