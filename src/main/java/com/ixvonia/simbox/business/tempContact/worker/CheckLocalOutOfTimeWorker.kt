/*
 * Finds the temporary contacts in the local store that have expired as of now and passes their
 * keys on as WorkManager output under "data". An empty result or any error in the query ends the
 * work as a failure. In a WorkManager chain, a failure also fails the work that depends on it.
 */
package com.ixvonia.simbox.business.tempContact.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import io.reactivex.Single

//判断是否过期，返回过期联系人的数组
class CheckLocalOutOfTimeWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    companion object {
        private val TAG = CheckLocalOutOfTimeWorker::class.java.simpleName
        /**
         * Evaluates to "CheckLocalOutOfTimeWorkerOneTimeWorkRequest".
         */
        val OneTimeWorkRequest = CheckLocalOutOfTimeWorker::class.java.simpleName + "OneTimeWorkRequest"
    }
    @SuppressLint("RestrictedApi")
    override fun createWork(): Single<Result> {
        // The epoch-millisecond time is sent as a decimal string, so 1000 becomes "1000".
        val currentTime = System.currentTimeMillis()
        return ContactsManager.checkOutOfTimeTempContact(currentTime.toString()).map {
                // If the result is not an ArrayList, the cast throws, and onErrorReturn turns that
                // into failure.
                val contactKeys = it as ArrayList<String>
                if (it.isNotEmpty()) {
                    // The other two workers read their input from this same "data" key.
                    val outputData = Data.Builder().put("data", contactKeys.toTypedArray()).build()
                    Result.success(outputData)
                } else {
                    Result.failure()
                }
        }.onErrorReturn { Result.failure() }
    }
}
