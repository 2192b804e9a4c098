/*
 * Keeps a registry of download tasks keyed by file id and limits how many run at once. Tasks enter
 * through startDownloadTask, which registers them. When MAX_TASK_COUNT tasks are already in
 * progress, it first moves the oldest running one to waiting. resumeWaitTask later restarts the
 * most recently changed waiting task if a slot is free. The Retrofit service used by download is
 * built once, when the object is first used, from the header interceptor and the settings in
 * SBConstants.sbConfig.
 */
package com.ixvonia.sdk.common.http.download

import android.util.Log

import com.alibaba.fastjson.JSON
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.RxNetClient
import com.ixvonia.sdk.common.http.RxNetConfig
import com.ixvonia.sdk.common.http.download.bean.DownloadInfo
import com.ixvonia.sdk.common.http.download.net.DownloadApi
import com.ixvonia.sdk.common.http.download.net.DownloadHeadersInterceptor
import com.ixvonia.sdk.common.http.exception.ErrorCode
import com.ixvonia.sdk.common.http.exception.RxNetException
import com.ixvonia.sdk.common.http.interceptor.HttpLoggingInterceptor
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.constants.SBConstants

import io.reactivex.Flowable

import okhttp3.Interceptor
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object DownloadManager {
    /**
     * Upper bound on tasks in PROGRESS, checked by startDownloadTaskBefore and resumeWaitTask;
     * being a var, a change applies from the next check.
     */
    var MAX_TASK_COUNT = 20
    /**
     * Insertion-ordered map from fileId to task; putting an existing fileId replaces the task but
     * keeps its original position.
     */
    val task = linkedMapOf<String, DownloadTask>()
    /**
     * Must stay declared before apiService, because object properties initialize in order and
     * createApi would otherwise read it before it is set. Headers added later through addHeader go
     * into this same instance.
     */
    var headersInterceptor =  DownloadHeadersInterceptor()
    /**
     * Built on first access of DownloadManager, so the base URL and debug flags are read from
     * SBConstants.sbConfig at that moment; later config changes do not reach it unless apiService
     * is reassigned.
     */
    var apiService = createApi()

    fun addHeader(header: Map<String, String>) {
        Timber.d("addHeader  header = $header")
        headersInterceptor.addHeader(header)
    }

    /**
     * Builds the OkHttp client through RxNetClient with this object's header interceptor, then
     * wraps it in Retrofit with Gson conversion and RxJava2 call adapters against the configured
     * voipIP.
     */
    private fun createApi(): DownloadApi {
        val clientBuilder = RxNetClient.getInstance().initOkHttpClientBuilder(
            getRxNetConfig(
                headersInterceptor,
                debug = SBConstants.sbConfig.isDebug,
                tag = SBConstants.sbConfig.isDebugTag,
                url = SBConstants.sbConfig.voipIP
            )
        )
        val retrofit = Retrofit.Builder()
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(SBConstants.sbConfig.voipIP)
            .build()

        return retrofit.create(DownloadApi::class.java)
    }

    /**
     * Timeouts are fixed at 60000 ms for reads and 10000 ms for writes and connects; only the
     * interceptor, debug flag, tag and URL vary per call.
     */
    fun getRxNetConfig(
        headersInterceptor: Interceptor? = null,
        debug: Boolean,
        tag: String,
        url: String
    ): RxNetConfig {
        val netConfig = RxNetConfig()
        netConfig.setContext(UKSDKManager.app)
            .setBaseUrl(url)
            .setDebug(debug)
            .setTag(tag)
            .setReadTimeout(60000L)
            .setWriteTimeout(10000L)
            .setConnectTimeout(10000L)
            .setHeaderInterceptor(headersInterceptor)
            .setCertificates(RxNetConfig.CertificateModel())
            .setConverterFactory(GsonConverterFactory.create())
        return netConfig
    }

    /**
     * Returns the response body for non-text content; a plain-text body is taken as a server error
     * report and turned into an error in the stream.
     */
    fun download(url: String): Flowable<ResponseBody> {
        return apiService.download(url)
            .map {
                // The branch is chosen from the content type alone; in the non-text case the body
                // is not read, so its stream stays available to the subscriber.
                if (!HttpLoggingInterceptor.isPlaintext(it.contentType())){ // not plaint
                    return@map it
                }else { // is plaint
                    // Defaults kept when the body is not parseable JSON.
                    var erroCode : String = ErrorCode.ERROR_UNKNOWN.code.toString()
                    var erroMse  : String = ErrorCode.ERROR_UNKNOWN.message
                    try {
                        val jsonObject = JSON.parseObject(it.string())
                        // A missing key still yields the text "null" here, since the string
                        // template turns a null value into that text.
                        erroCode =  "${jsonObject.get("resultCode")}"
                        erroMse  =  "${jsonObject.get("resultDesc")}"
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                    // Thrown for every plain-text body, even after a parse failure, so such a
                    // response never reaches subscribers as data.
                    throw RxNetException(NullPointerException(erroMse),erroCode)
                }
            }
    }

    fun addTask(downloadTask: DownloadTask) {
        // Throws if downloadInfo or its fileId is null; a second task with the same fileId
        // replaces the first in the map.
        task[downloadTask.downloadInfo?.fileId!!] = downloadTask
    }

    fun removeTask(downloadTask: DownloadTask) {
        removeTask(downloadTask.downloadInfo!!)
    }

    fun removeTask(downloadInfo: DownloadInfo) {
        removeTask(downloadInfo.fileId)
    }

    fun removeTask(fileId:String) {
        task.remove(fileId)
    }

    fun getDownloadTask(downloadInfo: DownloadInfo?):DownloadTask? {
        if (downloadInfo == null) return null
        return getDownloadTask(downloadInfo.fileId)
    }

    /**
     * Returns null for unknown ids, the same result a plain map lookup gives.
     */
    fun getDownloadTask(fileId:String):DownloadTask? {
        return if (task.containsKey(fileId)){
            task[fileId]
        }else{
            null
        }
    }

    /**
     * Registers the task before the capacity check, so it is already in the map when the PROGRESS
     * count is taken. Synchronized on the DownloadManager object, which serializes concurrent
     * calls to this method.
     */
    @Synchronized
    fun startDownloadTask(downloadTask: DownloadTask?) {
        if (downloadTask == null) return
        addTask(downloadTask)
        Log.e("startDownloadTask","fileID==="+downloadTask.downloadInfo!!.fileId)
        for (map in task) {
            val key: String = map.key
            val value = map.value
            Log.e("startDownloadTask","value===="+value.downloadInfo)

        }
        startDownloadTaskBefore()
        downloadTask.start()
    }

    /**
     * Makes room before a start. With the default limit and 20 tasks in PROGRESS, 20 >= 20
     * triggers waitFirstTask, so one older task moves to waiting before the new one starts.
     */
    private fun startDownloadTaskBefore() {
        val tasks = getTasksByState(
            DownloadState.PROGRESS
        )
        if (tasks.size>= MAX_TASK_COUNT){
            waitFirstTask()
        }
    }

    /**
     * Scans every registered task in map order and keeps those whose stored state integer equals
     * the enum's value; throws if any task has a null downloadInfo.
     */
    private fun getTasksByState(downloadState: DownloadState):MutableList<DownloadTask>{
        val tasks = mutableListOf<DownloadTask>()
        for (map in task) {
            val key: String = map.key
            val value = map.value
            if (value.downloadInfo!!.state == downloadState.state){
                tasks.add(value)
            }
        }

        Log.e("info","count====  "+tasks.size+"    state = $downloadState")
        return tasks
    }

    /**
     * 暂停第一个正在下载的任务
     */
    private fun waitFirstTask() {
        val tasks = getTasksByState(
            DownloadState.PROGRESS
        )
        if (tasks.size>1){
            // Ascending by lastStateTime, so index 0 is the task whose state changed earliest; for
            // times 100 and 300, the task at 100 is moved to waiting.
            tasks.sortWith { o, o1 -> compareValues(o.downloadInfo!!.lastStateTime, o1.downloadInfo!!.lastStateTime) }
        }
        for (t in tasks) {
            Log.e("info", "tasks =========  "+  t.downloadInfo)
        }
        // Needed because the list is empty when no task is in PROGRESS.
        if (tasks.isNotEmpty()){
            tasks[0].waitTask()
        }
    }

    /**
     * 恢复第一个等待的任务
     */
    fun resumeWaitTask() {
        // Both lists are collected before anything changes, so the limit check uses the running
        // count at entry.
        val tasks = getTasksByState(
            DownloadState.WAITING
        )
        val runningTasks = getTasksByState(
            DownloadState.PROGRESS
        )

        if (tasks.isEmpty()){
            // 该队列没有等待任务
            return
        }

        if (runningTasks.size >= MAX_TASK_COUNT){
            // 正在下载的任务个数已达到最大任务数 直接return
            return
        }

        if (tasks.size>1){
            // Descending by lastStateTime, the opposite of waitFirstTask: for waiting times 100
            // and 300, the task at 300 resumes first.
            tasks.sortWith { o, o1 -> compareValues(o1.downloadInfo!!.lastStateTime, o.downloadInfo!!.lastStateTime) }
        }

        // Goes through startDownloadTask, so the resumed task is registered again and the capacity
        // check runs once more.
        startDownloadTask(tasks.first())
    }

    /**
     * Overloads taking a DownloadInfo look the task up by fileId and do nothing when it is not
     * registered; overloads taking a task act on it directly, even if it is not in the map.
     */
    fun pauseDownloadTask(downloadTask: DownloadTask?) {
        if (downloadTask == null) return
        downloadTask.pauseTask()
    }

    fun pauseDownloadTask(downloadInfo: DownloadInfo?) {
        val downloadTask = getDownloadTask(downloadInfo)
        Log.e("pauseDownloadTask","pauseDownloadTask===="+downloadTask)
        pauseDownloadTask(downloadTask)
    }

    fun waitDownloadTask(downloadTask: DownloadTask?) {
        if (downloadTask == null) return
        downloadTask.waitTask()
    }

    fun waitDownloadTask(downloadInfo: DownloadInfo?) {
        val downloadTask = getDownloadTask(downloadInfo)
        downloadTask?.waitTask()
    }

    fun cancelDownloadTask(downloadTask: DownloadTask?) {
        if (downloadTask == null) return
        downloadTask.cancelTask()
    }

    fun cancelDownloadTask(downloadInfo: DownloadInfo?) {
        val downloadTask = getDownloadTask(downloadInfo)
        downloadTask?.cancelTask()
    }

}
