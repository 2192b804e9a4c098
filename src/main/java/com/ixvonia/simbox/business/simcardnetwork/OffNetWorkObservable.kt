/*
 * Reads a set of imsis with SQL supplied by the caller and hands them to
 * SimCardNetWorkManager.onOffNetwork for baseImei. After each result it writes network statuses
 * through CardInfoManager and emits true. The observer first receives a disposable whose
 * CompositeDisposable collects the request's subscription, so disposing cancels the request. A
 * failed query or an empty result ends in an error before any request starts, and request errors
 * pass through the same onError helper.
 */
package com.ixvonia.simbox.business.simcardnetwork

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

class OffNetWorkObservable(private val baseImei:String,private val onLineImsiSql:String) : Observable<Boolean>() {
    override fun subscribeActual(observer: Observer<in Boolean>) {
        val disposable = OffNetWorkObservableDisposable()
        observer.onSubscribe(disposable)

        val imsis = ArrayList<String>()

        // Only the query is inside this try, and the return keeps the request from starting after
        // a query failure.
        try {
            val cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(onLineImsiSql, null)
            cursor.use {
                while (cursor.moveToNext()) {
                    imsis.add(cursor.getString(cursor.getColumnIndex("imsi")))
                }
            }
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            onError(observer, disposable, disposable.isDisposed, e)
            return
        }

        if (imsis.size > 0) {
            // This list is created empty and passed both to the request and to
            // updateConnectStatus. While it stays empty, the status update only switches the
            // queried imsis to false.
            val onImsiList = ArrayList<String>()


            // The inner subscription is kept in the disposable, so disposing this observable
            // cancels the request. One true is emitted for each item onOffNetwork emits.
            SimCardNetWorkManager.onOffNetwork(
                baseImei,
                imsis,
                onImsiList
            ).doOnSubscribe { disposable.requests.add(it) }.subscribe({ results ->
                updateConnectStatus(onImsiList, imsis)
                observer.onNext(true)
            }, { error ->
                onError(
                    observer,
                    disposable,
                    disposable.isDisposed,
                    error
                )
            })


        } else {
            onError(
                observer,
                disposable,
                disposable.isDisposed,
                Exception(SimboxApp.getInstance().getString(R.string.no_card_online))
            )
        }
    }

    /**
     * Makes two separate switchNetworkStatus calls, true for onImsiList and false for offImsiList,
     * and skips any list that is empty. For example, on [] and off [A, B] give a single call that
     * sets A and B to false.
     */
    fun updateConnectStatus(
        onImsiList: ArrayList<String>,
        offImsiList: ArrayList<String>
    ) {
        if(onImsiList.isNotEmpty()){
            CardInfoManager.switchNetworkStatus(onImsiList,true)
        }
        if(offImsiList.isNotEmpty()){
            CardInfoManager.switchNetworkStatus(offImsiList,false)
        }


    }

    /**
     * Callers pass disposable.isDisposed as terminated, so an error that arrives after disposal
     * goes to RxJavaPlugins instead of the observer. A fatal failure inside observer.onError is
     * rethrown.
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
            if (!(d?.isDisposed ?: throw NullPointerException())) {
                try {
                    observer.onError(t)
                } catch (e: Throwable) {
                    Exceptions.throwIfFatal(e)
                    RxJavaPlugins.onError(CompositeException(t, e))
                }
            }
        }
    }

    /**
     * A flag, and the network request's subscription, which dispose cancels (at once if it comes
     * after dispose).
     */
    internal inner class OffNetWorkObservableDisposable : Disposable {
        private var disposed = false
        val requests = CompositeDisposable()
        override fun dispose() {
            this.disposed = true
            requests.dispose()
        }

        override fun isDisposed(): Boolean {
            return this.disposed
        }
    }
}
