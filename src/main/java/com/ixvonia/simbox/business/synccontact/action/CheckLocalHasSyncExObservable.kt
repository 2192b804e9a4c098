/*
 * Runs synchronously on the subscribing thread and checks whether the sync table has any rows. If
 * it does, it builds one result per stored card, pairing that card's local contact count with its
 * synced contact count, and emits the whole list as a single item. subscribeActual hands the
 * observer a flag-only disposable before querying. Every failure, whether an empty table or a
 * thrown exception, goes through the private onError helper, which picks between the observer and
 * the global RxJavaPlugins handler.
 */
package com.ixvonia.simbox.business.synccontact.action

import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.synccontact.bean.actionVo.CheckCardSyncResult
import com.ixvonia.simbox.dbflow.QueryHelper
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

class CheckLocalHasSyncExObservable: Observable<Any>() {
    override fun subscribeActual(observer: Observer<in Any>) {
        val disposable = CheckLocalHasSyncExObservableDisposable()
        observer.onSubscribe(disposable)
        try {
            // Counts all ContactSyncModel rows. When the count is 0, no card queries run and the
            // observer gets a "ContactSyncModel is Empty" error instead.
            val syncCount = QueryHelper<Long>()
                .method(Method.count(), "sum")
                .from(ContactSyncModel::class.java)
                .build()

            if (syncCount > 0) {
                // Only the imsi column is selected, so the other fields of each returned
                // CardInfoModel keep their defaults.
                val allCardList = SQLite.select(CardInfoModel_Table.imsi)
                    .from(CardInfoModel::class.java)
                    .queryList()

                var result = mutableListOf<CheckCardSyncResult>()
                if(allCardList != null && !allCardList.isEmpty()) {
                    allCardList?.forEach {
                        var checkCardSyncResult = CheckCardSyncResult()
                        checkCardSyncResult.imsi = it.imsi
                        // Only the row count of each cursor is used, and the cursor is closed
                        // straight after reading it. A null cursor counts as 0 contacts, and a
                        // card row with a null imsi throws here, which the outer catch reports.
                        var localContactCursor = ContactsManager.allCardContactCursor(it.imsi!!)
                        if(localContactCursor != null) {
                            checkCardSyncResult.localCount = localContactCursor.count.toLong()
                            localContactCursor.close()
                        }else{
                            checkCardSyncResult.localCount = 0
                        }

                        var localSyncContactCursor = ContactsManager.allSyncCardContactCursor(it.imsi!!)
                        if(localSyncContactCursor != null) {
                            checkCardSyncResult.syncCount = localSyncContactCursor.count.toLong()
                            localSyncContactCursor.close()
                        }else{
                            checkCardSyncResult.syncCount = 0
                        }

                        result.add(checkCardSyncResult)
                    }

                    // Logs the full result list at error level whenever results are emitted.
                    Timber.e("result:${result.toString()}")
                    observer.onNext(result)
                }else{
                    onError(
                        observer = observer,
                        d = disposable,
                        terminated = disposable.isDisposed(),
                        t = Exception("CardInfoModel is Empty")
                    )
                }
            }else{
                onError(
                    observer = observer,
                    d = disposable,
                    terminated = disposable.isDisposed(),
                    t = java.lang.Exception("ContactSyncModel is Empty")
                )
            }
        }catch (e: Exception) {
            // The caught exception is wrapped in a new Exception, so the observer receives the
            // original as its cause.
            e.printStackTrace()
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
     * Otherwise it is delivered to the observer.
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
            // Callers here always pass disposable, so d is never null in practice.
            if (b == null) {
                throw NullPointerException()
            }
            if (!b) {
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    // Fatal JVM errors are rethrown. Any other failure inside the observer's
                    // onError is combined with the original error, so both reach the global
                    // handler.
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        }
    }

    /**
     * This only records a flag: dispose() does not stop a query that is already running. In this
     * class the flag is read only on the error paths.
     */
    inner class CheckLocalHasSyncExObservableDisposable : io.reactivex.disposables.Disposable {
        private var disposed = false

        override fun dispose() {
            this.disposed = true
        }

        override fun isDisposed(): Boolean {
            return this.disposed
        }
    }

}
