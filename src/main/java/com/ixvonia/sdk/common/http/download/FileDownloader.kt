/*
 * Offers entry points for creating download tasks, either through a Builder from a URL or directly
 * from a DownloadInfo and callback, and for controlling registered tasks by id. Control calls look
 * tasks up in DownloadManager's map and skip unknown ids.
 */
package com.ixvonia.sdk.common.http.download

import com.ixvonia.sdk.common.http.download.bean.DownloadInfo

object FileDownloader {

    fun create(url: String): DownloadTask.Builder {
        return DownloadTask.Builder(url)
    }

    fun create(downloadInfo: DownloadInfo, downloadCallBack: DownloadCallBack?): DownloadTask {
        return DownloadTask(downloadInfo,downloadCallBack)
    }

    /**
     * Pauses every registered task, in the map's insertion order.
     */
    fun pauseAll() {
        for (value in DownloadManager.task.values) {
            value.pauseTask()
        }
    }

    fun pause(downloadId: String) {
        DownloadManager.getDownloadTask(downloadId)?.pauseTask()
    }

    fun start(downloadId: String) {
        DownloadManager.getDownloadTask(downloadId)?.start()
    }

    fun cancel(downloadId: String) {
        DownloadManager.getDownloadTask(downloadId)?.cancelTask()
    }

}
