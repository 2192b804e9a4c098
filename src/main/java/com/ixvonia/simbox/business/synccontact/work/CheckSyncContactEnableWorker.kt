/*
 * Runs SyncVerifyContactObservable as WorkManager background work and maps its outcome to a work
 * Result.
 */
package com.ixvonia.simbox.business.synccontact.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ixvonia.simbox.business.synccontact.action.SyncVerifyContactObservable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CheckSyncContactEnableWorker(appContext: Context,
                                   workerParams: WorkerParameters)
  : RxWorker(appContext, workerParams) {

  companion object{
    private val TAG =CheckSyncContactEnableWorker::class.java.simpleName
    /**
     * Name string built from the class's simple name, e.g.
     * "CheckSyncContactEnableWorkerPeriodicWorkRequest".
     */
    val PeriodicWorkRequest = CheckSyncContactEnableWorker::class.java.simpleName+"PeriodicWorkRequest"
  }
  @SuppressLint("RestrictedApi")
  override fun createWork(): Single<Result> {
    // Any emitted value counts as success, and an error from the source becomes Result.failure()
    // instead of failing the Single.
    return SyncVerifyContactObservable().map {
        Result.success()
    }.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .onErrorReturn {

      Result.failure()
    }
  }
}
