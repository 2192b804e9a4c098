/*
 * Holds a snapshot of a transfer: bytes read, total length and an integer progress value, which is
 * stored as passed rather than derived from the two lengths.
 */
package com.ixvonia.sdk.common.http.download.bean

class Progress {
    var readLength: Long = 0// 已读取
    var contentLength: Long = 0// 文件总长度
    var progress: Int = 0// 进度

    constructor()

    constructor(readBytes: Long, totalBytes: Long, progress: Int) : this() {
        this.readLength = readBytes
        this.contentLength = totalBytes
        this.progress = progress
    }

    override fun toString(): String {
        return "Progress(tempLength=$readLength, contentLength=$contentLength, progress=$progress)"
    }

}
