/*
 * Receives a DownloadInfo on each progress update and on each state change; a state change may
 * also carry an error, which defaults to null.
 */
package com.ixvonia.sdk.common.http.download

import com.ixvonia.sdk.common.http.download.bean.DownloadInfo

interface DownloadCallBack {

    /**
     * 下载进度回调
     *
     * @param downloadInfo
     */
    fun downloadProgress(downloadInfo: DownloadInfo)

    /**
     * 下载状态回调
     *
     * @param downloadInfo
     */
    fun downloadStateUpdate(downloadInfo: DownloadInfo, error: Throwable? = null)

}
