/*
 * Downloads one file into a temporary file that can be resumed, and reports state and progress to
 * an optional DownloadCallBack. A Builder fills in the directory, names and retry settings before
 * it creates the task. start checks the shared DownloadInfo, registers the task with
 * DownloadManager and subscribes to the response body on the io scheduler. The loop writes the
 * body from tempLength onward and emits new DownloadInfo objects built from the shared one, which
 * reach the callback on the main thread. Errors pass through retryWhen with delays that grow
 * linearly until maxRetryTimes is exceeded, and then the state becomes ERROR. pauseTask and
 * waitTask dispose the subscription, which ends the write loop, and keep tempLength so that a
 * later start continues from that offset.
 */
package com.ixvonia.sdk.common.http.download

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ixvonia.sdk.common.http.download.bean.DownloadInfo
import com.ixvonia.sdk.common.http.download.help.FileDownloadUtils
import com.ixvonia.sdk.common.http.download.help.RandomUtil
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.sdk.common.utils.Timber
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/**
 * 负责开启下载、暂停、事件通知
 */
class DownloadTask private constructor() {
    /**
     * Subscription of the current download. realStart replaces it, and release, pauseTask and
     * waitTask dispose it. isDisposed reports a null value as stopped.
     */
    private var disposable: Disposable? = null
    /**
     * Mutable state shared by the write loop on the io thread and the state methods. Callbacks
     * receive DownloadInfo objects constructed from it, not this field itself.
     */
    var downloadInfo: com.ixvonia.sdk.common.http.download.bean.DownloadInfo? = null
    internal var downloadCallBack: com.ixvonia.sdk.common.http.download.DownloadCallBack? = null
        private set

    /**
     * Number of errors that retryWhen absorbs after each start. With 0 there is no retry.
     */
    internal var maxRetryTimes: Int = 0
    /**
     * realStart resets it to 0, and retryWhen increments it once per error.
     */
    internal var currentRetryTime: Int = 0
    internal var retryInitTime: Long = 1000 //重试初始化时间 默认1s
    internal var retryIntervalTime: Long = 2000 //重试间隔时间 默认 2s
    /**
     * Not reset by realStart, so the throttle also spans restarts of the same task.
     */
    internal var lastBackTime: Long = 0//上一次回调给用户的进度的时间戳
    /**
     * Used only as the initial value of mCallbackProgressMinIntervalMillis.
     */
    private var DEFAULT_CALLBACK_PROGRESS_MIN_INTERVAL_MILLIS: Long = 10 //最短回调间隔时间 毫秒
    /**
     * Starts with Connection: close. addHeader adds or overwrites entries, and realStart passes
     * the whole map to DownloadManager.addHeader before each request.
     */
    private var header: MutableMap<String, String> = mutableMapOf("Connection" to "close")

    /**
     * Bound to the main looper. The completion and progress callbacks are posted through it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * A changed percentage is emitted only when at least this many ms have passed since
     * lastBackTime. The Builder overrides it only with a positive value.
     */
    internal var mCallbackProgressMinIntervalMillis = DEFAULT_CALLBACK_PROGRESS_MIN_INTERVAL_MILLIS


    /**
     * The callback may be null, and then every notification is skipped.
     */
    constructor(downloadInfo: com.ixvonia.sdk.common.http.download.bean.DownloadInfo, downloadCallBack: com.ixvonia.sdk.common.http.download.DownloadCallBack?) : this() {
        this.downloadInfo = downloadInfo
        this.downloadCallBack = downloadCallBack
    }

    /**
     * 添加请求头
     */
    fun addHeader(name: String, value: String): DownloadTask {
        // Takes effect at the next start, because realStart hands the map over at that point.
        this.header.put(name, value)
        return this
    }

    /**
     * 设置最大重试次数
     */
    fun setAutoRetryTimes(times: Int): DownloadTask {
        // retryWhen reads the field at each error, so a change also affects a download that is
        // already running.
        this.maxRetryTimes = times
        return this
    }

    /**
     * 设置回调最小时间间隔
     */
    fun setCallbackProgressMinInterval(time: Long): DownloadTask {
        // With zero or a negative value, every changed percentage passes the throttle.
        this.mCallbackProgressMinIntervalMillis = time
        return this
    }

    /**
     * 设置重试初始化时间
     */
    fun setRetryInitTime(time: Long): DownloadTask {
        // Read at each retry as the base of the delay formula in retryWhen.
        this.retryInitTime = time
        return this
    }

    /**
     * 设置重试间隔时间
     */
    fun setRetryIntervalTime(time: Long): DownloadTask {
        // Multiplied by the retry count minus one in the delay formula of retryWhen.
        this.retryIntervalTime = time
        return this
    }



    /**
     * Only logs when there is no DownloadInfo or its state is COMPLETED. Every other state,
     * including PAUSE, WAITING and ERROR, goes on to realStart.
     */
    fun start() {
        if (downloadInfo == null) {
            Timber.e( "no download task found!")
            return
        }
        if (downloadInfo!!.state === DownloadState.COMPLETED.state) {
            Timber.e( "this download task is completed!")
            return
        }
        realStart()
    }

    /**
     * Registers the task and disposes any earlier subscription before a new one is built. It then
     * resets the retry count and reports PROGRESS on the calling thread before the request starts.
     */
    private fun realStart() {
        DownloadManager.addTask(this)
        release()
        currentRetryTime = 0
        downloadInfo!!.state = DownloadState.PROGRESS.state
        if (downloadCallBack != null) {
            val info = DownloadInfo(downloadInfo!!)
            downloadCallBack!!.downloadStateUpdate(info)
        }
        DownloadManager.addHeader(header) //为不同的文件添加不同的header
        // DownloadManager.download is subscribed on io. flatMap turns each response body into a
        // Flowable of DownloadInfo objects fed from the body stream.
        disposable = DownloadManager.download(downloadInfo!!.url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { body -> Flowable.create( { e: FlowableEmitter<com.ixvonia.sdk.common.http.download.bean.DownloadInfo> ->
                    var file: RandomAccessFile? = null
                    var inputStream: InputStream? = null

                    try {
                        val buffers = ByteArray(1024 * 2)
                        var len: Int
                        // Holds the percentage from before the latest chunk, so the code can tell
                        // whether it changed.
                        var progress = 0
                        // Overwritten on every attempt, including retries, with the length this
                        // response body reports.
                        downloadInfo!!.contentLength = body.contentLength()
                        Timber.e("realStart:Content-Length: " + body.contentLength())
                        inputStream = body.byteStream()
                        val tempFile = File(downloadInfo!!.tempFilePath)
                        val finalFile = File(downloadInfo!!.filePath)
                        FileDownloadUtils.makeDir(tempFile)
                        FileDownloadUtils.makeDir(finalFile)
                        // In mode rwd, each change to the file content is written synchronously to
                        // the storage device.
                        file = RandomAccessFile(tempFile, "rwd")
                        // Preallocates the temp file only on a fresh download. On later starts the
                        // file keeps the length set earlier, and file.length() below is measured
                        // against it.
                        if (downloadInfo!!.tempLength == 0L) {
                            file.setLength(downloadInfo!!.contentLength)
                        }//只设置一次
                        file.seek(downloadInfo!!.tempLength)//设置从哪里开始写
                        //跳过已下载的字节
                       skipFully(inputStream, downloadInfo!!.tempLength)
                        // The loop ends once this subscription is cancelled, as when pauseTask or
                        // waitTask disposes it.
                        while (!e.isCancelled) {
                            len = inputStream!!.read(buffers)
                            if (len == -1) {
                                break
                            }
                            file.write(buffers, 0, len)
                            // tempLength grows by each chunk after it is written. A cancel between
                            // reads therefore leaves it equal to the bytes on disk, and the next
                            // start seeks and skips to that point.
                            downloadInfo!!.tempLength += len.toLong()

                            progress = downloadInfo!!.progress
                            // Integer percentage of the temp file's length. Example: 2048 bytes
                            // written of 10000 gives 204800 / 10000 = 20.
                            downloadInfo!!.progress = (downloadInfo!!.tempLength * 100 / file.length()).toInt()

                            // A value is emitted only when the percentage is above 0, has changed
                            // and the interval has passed. A change that comes too soon is
                            // dropped, and the next emitted value carries the later percentage.
                            if (downloadInfo!!.progress > 0) {
                                if (downloadInfo!!.progress != progress) {
                                    var currentTime = System.currentTimeMillis()
                                    if (currentTime - lastBackTime >= mCallbackProgressMinIntervalMillis) {
                                        lastBackTime = currentTime
                                        e.onNext(DownloadInfo(downloadInfo!!))
                                    }
                                }
                            }
                            // When the written bytes equal contentLength, the temp file is renamed
                            // to filePath inside the loop, before the read that returns -1.
                            if (downloadInfo!!.tempLength == downloadInfo!!.contentLength) {
                                tempFile.renameTo(finalFile)
                            }
                        }
                        Log.e("info", "isDisposed   " + isDisposed)
                        // A paused or waiting task also leaves the loop through cancellation, so
                        // only a loop that was not cancelled marks COMPLETED.
                        if (!e.isCancelled) {
                            // The state is set on the io thread, and the callback is posted to the
                            // main thread. onComplete then leads to the Action that removes the
                            // task from DownloadManager.
                            downloadInfo?.state = DownloadState.COMPLETED.state
                            mHandler.post {
                                if (downloadCallBack != null) {
                                    val info = DownloadInfo(downloadInfo!!)
                                    downloadCallBack!!.downloadStateUpdate(info)
                                }
                            }

                            e.onComplete()
                        }
                    } catch (ee: Exception) {
                        Log.e("info", "Exception " + ee)
                        ee.printStackTrace()
                        // Errors raised after this subscription is cancelled are dropped instead
                        // of reaching the error callback.
                        if (!e.isCancelled)
                            // retryWhen receives this error and resubscribes the whole chain,
                            // which means a new request. Because tempLength is kept, that attempt
                            // seeks and skips to the bytes already written.
                            e.onError(ee)
                    } finally {
                        try {
                            // Runs after completion, after an error and after a cancelled loop
                            // alike.
                            file?.close()
                            inputStream?.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }, BackpressureStrategy.BUFFER)
                }
                // 可以针对 int networkError(IOException e),HttpException,TimeOutException 做相对应的处理逻辑
                .retryWhen { errors ->
                    errors.flatMap { throwable ->
                        currentRetryTime++
                        Log.e("info", "currentRetryTime = " + currentRetryTime + "    maxRetryTimes  = " + maxRetryTimes);
                        // currentRetryTime counts the errors since the last start. With
                        // maxRetryTimes 0, the first error fails at once.
                        if (currentRetryTime > maxRetryTimes) {
                            // Once the count exceeds maxRetryTimes, the error goes on to the error
                            // Consumer below.
                            return@flatMap Flowable.error<Long>(throwable)
                        }
                        // The delay grows linearly with currentRetryTime. With
                        // defaults, the waits are 1000, 3000 and 5000 ms for maxRetryTimes 3, and
                        // the fourth error is passed on.
                        Flowable.timer(retryInitTime + (currentRetryTime - 1) * retryIntervalTime, TimeUnit.MILLISECONDS)//每次重试发起请求的时间间隔
                    }
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer{
                    // observeOn already puts this on the main thread, and the post moves the
                    // callback to a later message on the same looper.
                    mHandler.post {
                        if (downloadCallBack != null) {
                            val info = DownloadInfo(it)
                            downloadCallBack!!.downloadProgress(info)
                        }
                    }
                }, Consumer{

                    // Reached only after the retries run out. It sets ERROR and passes the
                    // throwable to downloadStateUpdate.
                    Timber.d("<-- HTTP FAILED: $it   url:" + downloadInfo?.url)
                    downloadInfo?.state = DownloadState.ERROR.state
                    if (downloadCallBack != null) {
                        val info = DownloadInfo(downloadInfo!!)
                        downloadCallBack!!.downloadStateUpdate(info, it)
                    }
                }, Action {
                    // Runs after onComplete. It removes the task by its DownloadInfo, while
                    // pauseTask removes it by the task itself.
                    DownloadManager.removeTask(downloadInfo!!)
                })

    }

    /** 释放_disposable  */
    private fun release() {
        // Disposing cancels the emitter of Flowable.create. The write loop then exits at its next
        // check, and later errors are dropped.
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable?.dispose()
        }
    }


    /**
     * Returns the same stream after skipping howMany bytes, or up to the end of the stream. A
     * zero or negative count skips nothing.
     */
    internal fun skipFully(inputStream: InputStream, howMany: Long): InputStream {
        var mHowMany = howMany
        while (mHowMany > 0) {
            val skipped = inputStream.skip(mHowMany)
            if (skipped > 0) {
                mHowMany -= skipped
            } else {
                // When skip makes no progress, a single read tells the end of the stream apart
                // from a stalled skip, and that read counts as one skipped byte.
                if (inputStream.read() == -1) break
                mHowMany--
            }
        }
        return inputStream
    }


    /**
     * RxJava 是否已停止、取消
     */
    internal val isDisposed: Boolean
        get() = disposable?.isDisposed() ?: true


    /**
     * Unregisters the task, records PAUSE with a timestamp, stops the stream and reports on the
     * calling thread. The temp file and tempLength remain, so start continues from them.
     */
    fun pauseTask() {

        DownloadManager.removeTask(this)
        downloadInfo?.state = DownloadState.PAUSE.state
        downloadInfo?.let {
            it.lastStateTime = DeviceUtil.getCurrentTime()
        }
        Log.e("info", "pause====" + isDisposed)
        if (!isDisposed) {
            disposable?.dispose()
            disposable = null
            Log.e("info", "主动取消请求")
        }
        if (downloadCallBack != null) {
            val info = DownloadInfo(downloadInfo!!)
            downloadCallBack!!.downloadStateUpdate(info)
        }
    }

    /**
     * Works like pauseTask, except that the state is WAITING and the task stays registered in
     * DownloadManager.
     */
    fun waitTask() {

        downloadInfo?.state = DownloadState.WAITING.state
        downloadInfo?.let {
            it.lastStateTime = DeviceUtil.getCurrentTime()
        }
        if (!isDisposed) {
            disposable?.dispose()
            disposable = null
            Log.e("info", "主动取消请求")
        }
        if (downloadCallBack != null) {
            val info = DownloadInfo(downloadInfo!!)
            downloadCallBack!!.downloadStateUpdate(info)
        }
    }

    /**
     * Does the same as pauseTask. The temp file and tempLength are kept.
     */
    fun cancelTask() {
        pauseTask()
    }



    /**
     * Collects settings for one task. build fills an empty dir, fileName and displayFileName from
     * downloadType and url, and derives tempFileName from the final fileName.
     */
    class Builder(var url: String) {
        private var dir: String          // 保存文件的目录
        private var fileName: String     // 储存在本地的文件名
        private var tempFileName: String     // 临时名字
        private var displayFileName: String// 用于展示的名字，即上报给后端的名字

        private var downloadType: DownloadType          // 文件下载类型
        private var maxRetryTimes: Int = 0              //最大重试次数
        /**
         * 0 keeps the default interval of the task, because build passes only positive values.
         */
        private var mCallbackProgressMinIntervalMillis: Long = 0
        private var retryInitTime: Long = 0 //1s
        private var retryIntervalTime: Long = 0//2s
        private var downloadCallBack: com.ixvonia.sdk.common.http.download.DownloadCallBack? = null


        /**
         * The retry defaults match the task's own 1000 and 2000 ms, so a task built without
         * setters behaves like one built with the constructor.
         */
        init {

            this.dir = ""
            this.fileName = ""
            this.tempFileName = ""
            this.displayFileName = ""
            this.downloadType = DownloadType.UNKNOWN
            this.retryInitTime = 1000
            this.retryIntervalTime = 2000
        }


        /**
         * 下载文件目标目录
         */
        fun setFileDir(dir: String): Builder {
            this.dir = dir
            return this
        }

        /**
         * 下载文件目标名称
         */
        fun setFileName(fileName: String): Builder {
            this.fileName = fileName
            return this
        }

        // 未设置时根据 URL 生成 displayFileName
        fun setDisplayFileName(displayFileName: String): Builder {
            this.displayFileName = displayFileName
            return this
        }

        /**
         * 进度等回调UI监听
         */
        fun setListener(downloadCallBack: DownloadCallBack?): Builder {
            this.downloadCallBack = downloadCallBack
            return this
        }

        /**
         * 文件下载类型
         */
        fun setDownLoadType(downloadType: DownloadType): Builder {
            this.downloadType = downloadType
            return this
        }

        /**
         * 设置最大重试次数
         */
        fun setAutoRetryTimes(times: Int): Builder {
            this.maxRetryTimes = times
            return this
        }

        /**
         * 设置 回调最短时间间隔
         */
        fun setCallbackProgressMinInterval(time: Long): Builder {
            this.mCallbackProgressMinIntervalMillis = time
            return this
        }

        fun setRetryInitTime(time: Long): Builder {
            this.retryInitTime = time
            return this
        }

        fun setRetryIntervalTime(time: Long): Builder {
            this.retryIntervalTime = time
            return this
        }



        /**
         * 获取最终创建的下载任务
         */
        fun build(): com.ixvonia.sdk.common.http.download.DownloadTask {
            if (dir.length === 0) {

                dir = FileDownloadUtils.generateFileDir(downloadType)
            }
            if (this.fileName.length === 0) {
                this.fileName = FileDownloadUtils.generateFileName(this.url)
            }
            // Recomputed on every build, so it always follows the final fileName.
            this.tempFileName = FileDownloadUtils.generateTempFileName(this.fileName)
            if (this.displayFileName.length === 0) {
                this.displayFileName = FileDownloadUtils.generateDisplayName(this.url)
            }
            // Each call to build creates a new file id through RandomUtil, so calling it twice
            // gives two distinct downloads.
            val downloadInfo = com.ixvonia.sdk.common.http.download.bean.DownloadInfo(
                    RandomUtil.createFileId(), this.url, dir, this.fileName, this.tempFileName, this.displayFileName, this.downloadType.code)
            val downloadTask = com.ixvonia.sdk.common.http.download.DownloadTask(downloadInfo, downloadCallBack)
            // Passed on even when it is 0. The settings below are passed only when positive, so
            // otherwise the task keeps its defaults.
            downloadTask.setAutoRetryTimes(maxRetryTimes)
            if (mCallbackProgressMinIntervalMillis > 0) {
                downloadTask.setCallbackProgressMinInterval(mCallbackProgressMinIntervalMillis)
            }
            if (retryInitTime > 0) {
                downloadTask.setRetryInitTime(retryInitTime)
            }

            if (retryIntervalTime > 0) {
                downloadTask.setRetryIntervalTime(retryIntervalTime)
            }
            return downloadTask
        }
    }

}
