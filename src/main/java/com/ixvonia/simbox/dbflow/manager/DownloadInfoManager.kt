/*
 * Creates download tasks from FileDownloader and writes every progress and state callback of those
 * tasks into the download-info table, then posts an EventBus event. Both createTask overloads wrap
 * the caller's optional callback. The caller is told first. Then the converted record is saved
 * through an Rx chain composed with RxUtil.ioMain(), and an event is posted only once that save
 * emits. Stored records can restart downloads, either one by file id or every unfinished one,
 * through the convert pair that maps between DownloadInfo and DownloadInfoModel. The repository
 * overrides only delegate to DownloadInfoModelRepositoryImpl.
 */
package com.ixvonia.simbox.dbflow.manager

import com.ixvonia.sdk.common.http.download.DownloadCallBack
import com.ixvonia.sdk.common.http.download.DownloadState
import com.ixvonia.sdk.common.http.download.DownloadTask
import com.ixvonia.sdk.common.http.download.DownloadType
import com.ixvonia.sdk.common.http.download.FileDownloader
import com.ixvonia.sdk.common.http.download.bean.DownloadInfo
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.impl.DownloadInfoModelRepositoryImpl
import com.ixvonia.simbox.dbflow.models.DownloadInfoModel
import com.ixvonia.simbox.dbflow.repository.DownloadInfoModelRepository
import com.ixvonia.simbox.events.onDownloadProgressChanage
import com.ixvonia.simbox.events.onDownloadStateChanage
import com.ixvonia.simbox.util.EncodeUtils
import com.ixvonia.simbox.util.EventBusUtil
import io.reactivex.Observable

object DownloadInfoManager : DownloadInfoModelRepository {

    /**
     * Builds a new task from a possibly encoded URL with the given type and listener: 3 auto
     * retries, a minimum progress callback interval of 100, a first retry time of 1000 and a retry
     * interval of 2000, then build().
     */
    fun createTask(
            url: String,
            downloadType: DownloadType = DownloadType.UNKNOWN,
            downloadCallBack: DownloadCallBack? = null
    ): DownloadTask {
        //防止存在url编码的情况
        val finalUrl = EncodeUtils.urlDecode(url)
        return FileDownloader.create(finalUrl).setDownLoadType(downloadType)
                .setListener(object : DownloadCallBack {

                    override fun downloadProgress(downloadInfo: DownloadInfo) {
                        Timber.d("下载进度发送变化   $downloadInfo")
                        downloadCallBack?.downloadProgress(downloadInfo)
                        // The caller's callback runs before the save starts, so it sees the update
                        // even if the database write later fails.
                        insertOrUpdateDownloadInfo(downloadInfo = downloadInfo, progressChanage = true, stateChanage = false)
                    }

                    override fun downloadStateUpdate(downloadInfo: DownloadInfo, error: Throwable?) {
                        Timber.d("下载状态发送变化   $downloadInfo   error = $error")
                        // Only the info reaches the caller's callback; the error argument is
                        // written to the log here and goes no further.
                        downloadCallBack?.downloadStateUpdate(downloadInfo)
                        insertOrUpdateDownloadInfo(downloadInfo = downloadInfo, progressChanage = false, stateChanage = true)
                    }

                }).setAutoRetryTimes(3).setCallbackProgressMinInterval(100)
                .setRetryInitTime(1000).setRetryIntervalTime(2000).build()
    }

    /**
     * Rebuilds a task from existing DownloadInfo with the same retry settings. The URL is not
     * decoded again, and the listener is given to create directly, with no setListener or build
     * call.
     */
    fun createTask(
            downloadInfo: DownloadInfo,
            downloadCallBack: DownloadCallBack? = null
    ): DownloadTask {
        return FileDownloader.create(downloadInfo, object : DownloadCallBack {

            override fun downloadProgress(downloadInfo: DownloadInfo) {
            Timber.d("下载进度发送变化   $downloadInfo")
            downloadCallBack?.downloadProgress(downloadInfo)
            insertOrUpdateDownloadInfo(downloadInfo = downloadInfo, progressChanage = true, stateChanage = false)
        }

            override fun downloadStateUpdate(downloadInfo: DownloadInfo, error: Throwable?) {
            Timber.d("下载状态发送变化   $downloadInfo   error = $error")
            downloadCallBack?.downloadStateUpdate(downloadInfo)
            insertOrUpdateDownloadInfo(downloadInfo = downloadInfo, progressChanage = false, stateChanage = true)
        }

        }).setAutoRetryTimes(3).setCallbackProgressMinInterval(100).setRetryInitTime(1000)
                .setRetryIntervalTime(2000)
    }

    /**
     * Converts a stored record back to DownloadInfo and starts its task at once.
     */
    fun download(downloadInfoModel: DownloadInfoModel, downloadCallBack: DownloadCallBack? = null) {
        createTask(convert(downloadInfoModel), downloadCallBack).start()
    }

    /**
     * Looks up records by file id and starts a download only for the first match. An empty result
     * does nothing, and a query error is only logged.
     */
    fun downloadByFileId(fileId: String, downloadCallBack: DownloadCallBack? = null) {
        getDownloadInfo(fileId).compose(RxUtil.ioMain()).subscribe({
            Timber.e("downloadByFileId $it")
            if (it.isNotEmpty()) {
                download(it[0], downloadCallBack)
            }
        }, {
            Timber.e("getDownloadInfo  error = $it")
        })
    }

    /**
     * Saves one callback's snapshot and then announces it. The flags choose which event is posted,
     * so a progress callback never sends a state event.
     */
    private fun insertOrUpdateDownloadInfo(
            downloadInfo: DownloadInfo,
            progressChanage: Boolean,
            stateChanage: Boolean
    ) {
        val convert = convert(downloadInfo)
        // contentLength is stored as Long.toString(), so a COMPLETED download that reported 0
        // bytes arrives as "0" and is saved as ERROR instead.
        if ("0" == convert.contentLength && DownloadState.COMPLETED.state == convert.state?.toInt()) {
            convert.state = DownloadState.ERROR.state
        }
        insertOrUpdateDownloadInfo(convert).compose(RxUtil.ioMain()).subscribe({
            if (progressChanage) {
                EventBusUtil.post(onDownloadProgressChanage(downloadInfo))
            }
            if (stateChanage) {
                EventBusUtil.post(onDownloadStateChanage(downloadInfo))
            }
        }, {
            Timber.d("insertOrUpdateDownloadInfo   error = $it")
        })
    }

    /**
     * Restarts every record in NONE, PAUSE, PROGRESS or WAITING with a fresh task. Records in any
     * other state, including COMPLETED and ERROR, are left alone. No callback is passed, so only
     * the database and the EventBus see these updates.
     */
    fun resumeDownload() {
        getDownloadInfo(
                mutableListOf(
                        DownloadState.NONE.state, DownloadState.PAUSE.state,
                        DownloadState.PROGRESS.state, DownloadState.WAITING.state
                )
        )
                .compose(RxUtil.ioMain()).subscribe({
                    Timber.d("resumeDownload  需要恢复的下载数据 = $it")
                    for (downloadInfoModel in it) {
                        createTask(convert(downloadInfoModel)).start()
                    }
                }, {
                    Timber.e("resumeDownload  error = $it")
                })
    }

    override fun getDownloadInfo(fileId: String): Observable<List<DownloadInfoModel>> {
        return DownloadInfoModelRepositoryImpl.getDownloadInfo(fileId)
    }

    override fun getDownloadInfo(states: List<Int>): Observable<List<DownloadInfoModel>> {
        return DownloadInfoModelRepositoryImpl.getDownloadInfo(states)
    }

    override fun insertOrUpdateDownloadInfo(
            downloadInfoModel: DownloadInfoModel
    ): Observable<Boolean> {
        return DownloadInfoModelRepositoryImpl.insertOrUpdateDownloadInfo(downloadInfoModel)
    }

    /**
     * Unlike the other overrides, this returns the write result directly instead of an Observable.
     */
    override fun syncInsertOrUpdateDownloadInfo(downloadInfoModel: DownloadInfoModel): Boolean {
        return DownloadInfoModelRepositoryImpl.syncInsertOrUpdateDownloadInfo(downloadInfoModel)
    }

    /**
     * fileType, contentLength and tempLength are stored as text. For example, a contentLength of
     * 2048L is saved as "2048".
     */
    fun convert(downloadInfo: DownloadInfo): DownloadInfoModel {
        val downloadInfoModel = DownloadInfoModel()
        downloadInfoModel.fileId = downloadInfo.fileId
        downloadInfoModel.url = downloadInfo.url
        downloadInfoModel.filePath = downloadInfo.filePath
        downloadInfoModel.tempFilePath = downloadInfo.tempFilePath
        downloadInfoModel.displayName = downloadInfo.displayName
        downloadInfoModel.fileType = downloadInfo.fileType.toString()
        downloadInfoModel.lastModifiedTime = downloadInfo.lastModifiedTime
        downloadInfoModel.progress = downloadInfo.progress
        downloadInfoModel.state = downloadInfo.state
        downloadInfoModel.contentLength = downloadInfo.contentLength.toString()
        downloadInfoModel.tempLength = downloadInfo.tempLength.toString()
        downloadInfoModel.lastStateTime = downloadInfo.lastStateTime
        downloadInfoModel.ext = downloadInfo.ext
        return downloadInfoModel
    }

    /**
     * A null text field becomes the string "null" through toString(), and a null numeric field
     * becomes 0. Numeric text that can't be parsed makes toInt or toLong throw.
     */
    fun convert(downloadInfoModel: DownloadInfoModel): DownloadInfo {
        return DownloadInfo(
                downloadInfoModel.fileId.toString(),
                downloadInfoModel.url.toString(),
                downloadInfoModel.filePath.toString(),
                downloadInfoModel.tempFilePath.toString(),
                downloadInfoModel.displayName.toString(),
                downloadInfoModel.fileType?.toInt() ?: 0,
                downloadInfoModel.lastModifiedTime.toString(),
                downloadInfoModel.progress?.toInt() ?: 0,
                downloadInfoModel.state?.toInt() ?: 0,
                downloadInfoModel.contentLength?.toLong() ?: 0,
                downloadInfoModel.tempLength?.toLong() ?: 0,
                downloadInfoModel.lastStateTime.toString(),
                downloadInfoModel.ext.toString()
        )
    }

}
