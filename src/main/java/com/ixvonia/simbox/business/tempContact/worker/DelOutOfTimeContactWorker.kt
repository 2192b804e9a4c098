/*
 * Deletes the temporary card contacts whose keys arrive under "data". On success it posts a global
 * "updateContact" event and outputs true. A false result or an error ends the work as failure.
 */
package com.ixvonia.simbox.business.tempContact.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.util.EventBusUtil
import io.reactivex.Single

//用于删除本地联系人
class DelOutOfTimeContactWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    @SuppressLint("RestrictedApi")
    override fun createWork(): Single<Result> {
        val contactKeys = inputData.getStringArray("data")?.toList()
        // A missing "data" array makes !! throw here, outside the Single and its onErrorReturn.
        val list = ArrayList(contactKeys!!)
        return ContactsManager.deleteTempCardContacts(list).map {
            if (it) {
                // Unlike the other workers, the output here is a Boolean, not a string array.
                val outputData = Data.Builder().put("data", it).build()
                // The event is posted only after a successful delete, before the result is
                // returned.
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                Result.success(outputData)
            } else {
                Result.failure()
            }
        }.onErrorReturn { Result.failure() }
    }
    /**
     * Returns the same instance when it is already a List. Otherwise it copies the collection, so
     * a three-element Set becomes a new three-element ArrayList.
     */
    fun <E> collectionToList(collection: Collection<E>): List<E> {
        return if (collection is List<E>) collection else ArrayList(collection)
    }

}
