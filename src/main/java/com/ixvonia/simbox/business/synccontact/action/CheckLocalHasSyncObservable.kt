/*
 * Runs synchronously on subscription. It first marks every sync row with status below 9 as locked,
 * then reports the table's totals as one CheckBackUpResult followed by completion. The totals are
 * the overall row count, the rows with status below 9, and the rows with status 0 or 1. Emission
 * is skipped if the flag-only disposable was disposed, and exceptions are wrapped and routed
 * through the private onError helper, which picks between the observer and RxJavaPlugins.
 */
package com.ixvonia.simbox.business.synccontact.action

import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.business.synccontact.bean.actionVo.CheckBackUpResult
import com.ixvonia.simbox.dbflow.QueryHelper
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

class CheckLocalHasSyncObservable: Observable<CheckBackUpResult>() {
    override fun subscribeActual(observer: Observer<in CheckBackUpResult>) {
        val disposable = CheckLocalHasSyncObservableDisposable()
        observer.onSubscribe(disposable)
        try {
            // 重置锁定
            SQLite.update(ContactSyncModel::class.java)
                .set(ContactSyncModel_Table.isLocked.eq(true))
                .where(ContactSyncModel_Table.status.lessThan(9))
                .execute()

            // This count runs after the lock update and includes every row, whatever its status or
            // lock.
            val syncCount = QueryHelper<Long>()
                .method(Method.count(), "sum")
                .from(ContactSyncModel::class.java)
                .build()

            if (syncCount > 0) {
                // Both waiting counts fetch only contactKey and take the list size in memory. For
                // statuses [0, 1, 5, 9], the total is 4, this count is 3, and the status 0 or 1
                // count below is 2.
                val waitSyncCount = SQLite.select(ContactSyncModel_Table.contactKey)
                    .from(ContactSyncModel::class.java)
                    .where(ContactSyncModel_Table.status.lessThan(9))
                    .queryList()
                    .size
                val waitSyncLockCount = SQLite.select(ContactSyncModel_Table.contactKey)
                    .from(ContactSyncModel::class.java)
                    .where(ContactSyncModel_Table.status.eq(0))
                    .or(ContactSyncModel_Table.status.eq(1))
                    .queryList()
                    .size
                // Emits one item and then completes, but only if the subscriber has not disposed.
                if (!disposable.isDisposed()) {
                    observer.onNext(CheckBackUpResult(true, "", syncCount, waitSyncCount.toLong(), waitSyncLockCount.toLong()))
                    observer.onComplete()
                }
            }else{
                if (!disposable.isDisposed()) {
                    // An empty table still completes normally, with false and both waiting counts
                    // set to 0.
                    observer.onNext(CheckBackUpResult(false, "", syncCount, 0, 0))
                    observer.onComplete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The caught exception is wrapped, so the observer sees the original as its cause.
            onError(
                observer = observer,
                d = disposable,
                terminated = disposable.isDisposed(),
                t = java.lang.Exception(e)
            )
        }
    }

    /**
     * When the disposable is already disposed, the error goes to the global RxJavaPlugins handler.
     * Otherwise it is passed to the observer.
     */
    private fun onError(
        observer: Observer<*>,
        d: Disposable?,
        terminated: Boolean,
        t: Throwable
    ) {
        if (terminated) {
            RxJavaPlugins.onError(t)
        } else {
            var b: Boolean?
            if (d != null) b = d.isDisposed() else b = null
            if (b == null) {
                throw NullPointerException()
            }
            if (!b) {
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    // Fatal JVM errors are rethrown. Other failures from the observer are merged
                    // with the original error for the global handler.
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        }
    }

    /**
     * This is only a flag that the emission and error paths check. Disposing it does not cancel
     * the database work.
     */
    inner class CheckLocalHasSyncObservableDisposable : io.reactivex.disposables.Disposable {
        private var disposed = false

        override fun dispose() {
            this.disposed = true
        }

        override fun isDisposed(): Boolean {
            return this.disposed
        }
    }
}
