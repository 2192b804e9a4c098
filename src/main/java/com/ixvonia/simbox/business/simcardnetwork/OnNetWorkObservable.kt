/*
 * Splits a device's cards into one on card and a list of off cards, and passes the split to
 * SimCardNetWorkManager.onOffNetwork. The on card is the first imsi returned by SQL supplied by
 * the caller, and the off cards are every other card stored for baseImei. When the request yields
 * a result, CardInfoManager records the statuses and the on card's CardInfoModel is emitted.
 * Disposing the observable cancels the request. Query failures, an empty result and request errors
 * all reach the observer through the private onError helper.
 */
package com.ixvonia.simbox.business.simcardnetwork

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

class OnNetWorkObservable(private val baseImei:String,private val onLineImsiSql:String) : Observable<CardInfoModel>() {

    override fun subscribeActual(observer: Observer<in CardInfoModel>) {
        val disposable = OnNetWorkObservableDisposable()
        observer.onSubscribe(disposable)

        val imsis = ArrayList<String>()

        // A database error, or a card of the device with a null imsi, reaches the observer through
        // onError.
        try {
            // No arguments are bound, so the SQL must contain no placeholders.
            val cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(onLineImsiSql, null)

            var onImsi = ""
            cursor.use {
                while (cursor.moveToNext()) {
                    //获取当前在线卡的imsi
                    onImsi = cursor.getString(cursor.getColumnIndex("imsi"))
                    imsis.add(onImsi)
                }
            }

            if (imsis.size > 0) {
                // The loop leaves onImsi holding the last row's imsi, but it is the first row's
                // imsi that gets used.
                onImsi = imsis[0]
                // For example, device cards [A, B, C] and a query returning B then A give onImsi
                // B, offImsiList [A, C] and onImsiList [B]. remove drops only the first matching
                // entry.
                val offImsiList = getAllImsiList(baseImei)
                if(offImsiList.contains(onImsi)){
                    offImsiList.remove(onImsi)
                }
                val onImsiList = ArrayList<String>()
                onImsiList.add(onImsi)

                // The inner subscription is kept in the disposable, so disposing this observable
                // cancels the request.
                SimCardNetWorkManager.onOffNetwork(baseImei, offImsiList, onImsiList)
                    .doOnSubscribe { disposable.requests.add(it) }.subscribe({ results ->
                    updateConnectStatus(onImsiList, offImsiList)
                    // The card is looked up only after the statuses have been written; a null
                    // result makes the !! throw inside this callback.
                    val cardInfo = CardInfoManager.getUniqueSimCardInfo(onImsi)
                    observer.onNext(cardInfo!!)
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
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            onError(observer, disposable, disposable.isDisposed, e)
        }
    }

    /**
     * Writes onImsiList as true before offImsiList as false, and skips any list that is empty.
     * With [B] and [A, C], it marks B true and then marks A and C false.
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

    //该设备下所有卡的imsi
    fun getAllImsiList(baseImei: String): ArrayList<String> {
        val imsiList = ArrayList<String>()
        // Every card CardInfoManager returns for the IMEI is included, whatever the query
        // selected. No cards yield an empty list, in which case only the on card is sent.
        val cardInfo = CardInfoManager.syncGetCardsByImei(baseImei);
        if (cardInfo.isNotEmpty()) {
            for (info in cardInfo) {
                imsiList.add(info.imsi!!)
            }
        }
        return imsiList
    }

    /**
     * A fatal throwable from observer.onError is rethrown. Any other is combined with the original
     * error in a CompositeException for RxJavaPlugins.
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
    internal inner class OnNetWorkObservableDisposable : Disposable {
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
