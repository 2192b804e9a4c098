/*
 * Runs as a WorkManager RxWorker job that asks MiFiManager for the user's services of type "MIFI"
 * and turns the answer into a work result. A non-empty answer posts EventUserServicesUpdated on
 * the event bus and returns success. An empty answer, or any error in the stream, returns failure.
 * The stream is reduced to its first emission to give the Single the worker needs.
 */
package com.ixvonia.simbox.business.mifi.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.util.EventBusUtil
import io.reactivex.Single

/**
 * 用于循环查询用户服务是否开通
 * 开通则停止并广播
 */
class CheckMiFiServiceWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    companion object {
        val TAG = CheckMiFiServiceWorker::class.java.simpleName
        /**
         * Tag names are built from the class's simple name, for example the simple name followed
         * by "PeriodicWorkRequest".
         */
        val PeriodicWorkRequest = TAG + "PeriodicWorkRequest"
        val OneTimeWorkRequest = TAG + "OneTimeWorkRequest"
    }

    @SuppressLint("RestrictedApi")
    override fun createWork(): Single<Result> {
        Timber.e("CheckMiFiServiceWorker()")
        return MiFiManager.queryUserServices("MIFI")
            .map {
                if (it.isNotEmpty() && it.size > 0) {
                    EventBusUtil.post(EventUserServicesUpdated())
                    Result.success()
                } else {
                    Result.failure()
                }
            }
            .compose(RxUtil.ioMain())
            .onErrorReturn { Result.failure() }
            .firstOrError()
    }
}
