/*
 * A job service that, when the system starts the job, posts its JobParameters to a Handler. The
 * Handler at once reports the job finished and asks for it to be rescheduled. onStartJob returns
 * true because completion is signalled later through that message. onStopJob drops the pending
 * message and declines rescheduling.
 */
package com.ixvonia.simbox.keepalive

import android.annotation.TargetApi
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Handler
import android.os.Message

import com.ixvonia.sdk.common.utils.Timber

@TargetApi(21)
class JobSchedulerService : JobService() {
    private val handler = Handler(Handler.Callback {
        Timber.d("JobSchedulerService handleMessage")
        // 通知系统任务执行结束
        jobFinished(it.obj as JobParameters, true)
        true
    })

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("JobSchedulerService onStartCommand")
        // START_STICKY only matters if the service is also started with startService.
        return Service.START_STICKY
    }

    /**
     * 此方法用于处理业务逻辑，在主线程中执行，但是任务执行完需要手动调用 jobFinished()方法来通知系统当前任务已执行完毕
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        val message = Message.obtain()
        message.obj = params
        handler.sendMessage(message)
        Timber.d("JobSchedulerService onStartJob")
        // 当前任务已在运行中，此处返回true
        return true
    }

    /**
     * 当系统判断该任务需要停止时即调用此方法
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        // Clearing the queue prevents jobFinished from being called for a job the system has
        // already stopped.
        handler.removeCallbacksAndMessages(null)
        Timber.d("JobSchedulerService onStopJob")
        // Returning false means a stopped job is not rescheduled.
        return false
    }
}
