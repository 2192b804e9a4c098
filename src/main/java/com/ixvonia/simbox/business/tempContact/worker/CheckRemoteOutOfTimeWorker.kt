/*
 * Takes contact keys from the input "data", asks the remote service which of them have expired,
 * and outputs only the expired keys under "data". The work fails when the response has no expire
 * list, when no entry is flagged expired, or when the request errors.
 */
package com.ixvonia.simbox.business.tempContact.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import io.reactivex.Single

//用于几台是否已过期，过期的返回
class CheckRemoteOutOfTimeWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {
    @SuppressLint("RestrictedApi")
    override fun createWork(): Single<Result> {
        // The input must hold a "data" array. If it is missing, the !! throws before the Single
        // exists, so onErrorReturn cannot catch it.
        val contactKeys = inputData.getStringArray("data")?.toMutableList()
        return SyncContactApiService.expiredVerify(contactKeys!!).map {
            // Logs the whole response payload at error level.
            Timber.e("checkRemoteOutOfTimeTempContact:${it.data}")
            val outOfTimeContact = ArrayList<String>()
            val expireContracts = it.data?.expireContracts
            if (expireContracts != null && expireContracts.isNotEmpty()) {
                for (bean in expireContracts) {
                    // Only the exact string "1" counts as expired. Entries with "0" or null are
                    // skipped.
                    if (bean.isExpired == "1") {
                        // A null key throws inside map, and the work ends as failure.
                        outOfTimeContact.add(bean.contactKey!!)
                    }
                }
                // If every returned entry is unexpired, for example three entries all "0", the
                // work fails.
                if (outOfTimeContact.isNotEmpty()) {
                    val outputData =
                        Data.Builder().put("data", outOfTimeContact.toTypedArray()).build()
                    Result.success(outputData)
                } else {
                    Result.failure()
                }
            } else {
                Result.failure()
            }
        }.onErrorReturn { Result.failure() }
    }
}
