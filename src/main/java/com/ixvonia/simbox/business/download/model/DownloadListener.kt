/*
 * Callbacks for a DownloadTask's lifecycle: start, progress and pause as an offset against the
 * total length, success, cancel, and failure with an EndState and its cause.
 */
package com.ixvonia.simbox.business.download.model

import com.ixvonia.simbox.business.download.constants.EndState

interface DownloadListener {
    fun taskStart(task: DownloadTask)
    fun onCanceled(task: DownloadTask)
    fun onSuccess(task: DownloadTask)
    fun onFailed(task: DownloadTask, state: EndState, e: Throwable)

    fun onPaused(task: DownloadTask, currentOffset: Long, totalLength: Long)
    fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long)
}
