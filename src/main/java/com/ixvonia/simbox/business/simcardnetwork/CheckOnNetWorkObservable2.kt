/*
 * Emits the CardInfoModel of the first imsi returned by SQL supplied by the caller, or an error
 * when the query returns no rows. subscribeActual hands the observer a flag-only disposable, then
 * runs the query and reads the imsi column. It looks up only the first row's card, and the private
 * onError helper routes failures to the observer or, once disposed, to RxJavaPlugins.
 */
package com.ixvonia.simbox.business.simcardnetwork

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

class CheckOnNetWorkObservable2(private val baseImei:String,private val onLineImsiSql:String) : Observable<CardInfoModel>() {
    override fun subscribeActual(observer: Observer<in CardInfoModel>) {
        val disposable = CheckOnNetWorkObservable2Disposable()
        observer.onSubscribe(disposable)
        val onLineImsiList = ArrayList<String>()
        // Failures of the query or lookup are delivered through observer.onError.
        try {
            // selectionArgs is null, so the SQL must contain no ? placeholders, and its own
            // ordering decides which row comes first.
            val cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(onLineImsiSql, null)
            cursor.use {
                while (cursor.moveToNext()) {
                    onLineImsiList.add(cursor.getString(cursor.getColumnIndex("imsi")))
                }
            }

            if (onLineImsiList.size > 0) {
                CardInfoManager.getUniqueSimCardInfo(onLineImsiList[0]).also {
                    // A null lookup result makes the !! throw, and the catch below reports it.
                    observer.onNext(it!!)
                }
            } else {
                onError(
                    observer,
                    disposable,
                    disposable.isDisposed,
                    Exception(SimboxApp.getInstance().getString(R.string.no_card_online))
                )
            }
        } catch (e: Throwable) {
            // Fatal throwables such as VirtualMachineError are rethrown before anything reaches
            // the observer.
            Exceptions.throwIfFatal(e)
            onError(observer, disposable, disposable.isDisposed, e)
        }
    }
    private fun onError(observer: Observer<*>, d: Disposable?, terminated: Boolean, t: Throwable) {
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
    internal inner class CheckOnNetWorkObservable2Disposable : Disposable {
        /**
         * dispose only sets this flag, which onError reads; a query or lookup already running is
         * not interrupted.
         */
        private var disposed = false
        override fun dispose() {
            this.disposed = true
        }
        override fun isDisposed(): Boolean {
            return this.disposed
        }
    }
}
