/*
 * Download lifecycle states; each integer is compared with DownloadInfo.state to filter tasks, and
 * desc is not stored.
 */
package com.ixvonia.sdk.common.http.download

enum class DownloadState(var state:Int, desc:String) {
    NONE(0, "None"),
    PROGRESS(1, "Progress"),
    WAITING(2, "Waiting"),
    PAUSE(3, "Pause"),
    COMPLETED(4, "Completed"),
    ERROR(5, "Error")
}
