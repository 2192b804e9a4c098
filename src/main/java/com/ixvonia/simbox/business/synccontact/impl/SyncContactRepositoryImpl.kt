/*
 * Reports row counts from two local DBFlow tables as RxJava Singles, through a lazily created
 * shared instance. Each query runs on the IO scheduler when subscribed, and its result is
 * delivered on the Android main thread.
 */
package com.ixvonia.simbox.business.synccontact.impl

import com.raizlabs.android.dbflow.sql.language.Method
import com.ixvonia.simbox.business.synccontact.repository.SyncContactRepository
import com.ixvonia.simbox.dbflow.QueryHelper
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SyncContactRepositoryImpl : SyncContactRepository {

  companion object {
    val instance: SyncContactRepositoryImpl
      get() = SingletonInstance.INSTANCE
  }

  // Holder creates the instance lazily on first access
  private object SingletonInstance {
    val INSTANCE = SyncContactRepositoryImpl()
  }

  /**
   * Counts ContactSyncModel rows whose status is below 9. The query sits inside map, so it runs on
   * each subscription rather than when this method is called.
   */
  override fun hasSyncContact(): Single<Long> = Single.just(true)
    .map {
      val count = QueryHelper<Long>().method(Method.count(), "sum")
        .from(ContactSyncModel::class.java)
        .where(ContactSyncModel_Table.status.lessThan(9))
        .build()
      // Any count that is not positive is reported as 0L.
      if (count > 0) return@map count
      0L
    }
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

  override fun hasContact(): Single<Long> = Single.just(true)
    .map {
      val count = QueryHelper<Long>().method(Method.count(), "sum")
        .from(CardContactModel::class.java)
        .build()
      if (count > 0) return@map count
      0L
    }
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())


}
