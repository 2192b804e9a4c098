package com.ixvonia.simbox.business.simcardnetwork

import com.ixvonia.simbox.dbflow.manager.CardInfoManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

/**
 * Emits true once the server accepts switching the network on for onImsi and off for every other
 * card stored under baseImei.
 */
class OnOffNetWorkObservable(private val baseImei:String, private val onImsi:String):Observable<Boolean>(){

    override fun subscribeActual(observer: Observer<in Boolean>) {
        var disposable = OnOffNetWorkObservableDisposable()
        observer.onSubscribe(disposable)
        // The off list is every stored IMSI except onImsi. For stored cards A, B, C and onImsi B:
        // off [A, C], on [B]. If onImsi is not stored, every card goes in the off list. A database
        // error, or a stored card with a null imsi, reaches the observer through onError.
        var offImsiList = try {
            getAllImsiList(baseImei)
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            onError(observer, disposable, disposable.isDisposed(), e)
            return
        }
        if (offImsiList.contains(onImsi)) {
            offImsiList.remove(onImsi)
        }
        val onImsiList = ArrayList<String>()
        onImsiList.add(onImsi)
        SimCardNetWorkManager.onOffNetwork(baseImei,offImsiList,onImsiList)
            // Kept in the disposable, so disposing this observable cancels the request.
            .doOnSubscribe { disposable.requests.add(it) }
            .subscribe(
                {
                    // Local card status changes only after the server call succeeds, and before
                    // true is emitted.
                    updateConnectStatus(onImsiList,offImsiList)
                    observer.onNext(true)
                },
                {
                    onError(observer, disposable, disposable.isDisposed(), it)
                }
            )
    }

    /**
     * An empty list causes no status write.
     */
    fun updateConnectStatus(onImsiList: ArrayList<String>, offImsiList: ArrayList<String>) {
        if (onImsiList.isNotEmpty()) {
            CardInfoManager.switchNetworkStatus(onImsiList,true)
        }
        if (offImsiList.isNotEmpty()) {
            CardInfoManager.switchNetworkStatus(offImsiList,false)
        }
    }

    fun getAllImsiList(baseImei:String): ArrayList<String> {
        val imsiList = ArrayList<String>()
        val imsiModelList = CardInfoManager.syncGetCardsByImei(baseImei)
        if (imsiModelList.isNotEmpty()) {
            for (cardInfoModel in imsiModelList) {
                // A stored card with a null imsi throws here; subscribeActual sends it to onError.
                imsiList.add(cardInfoModel.imsi!!)
            }
        }
        return imsiList
    }

    /**
     * @param d OnOffNetWorkObservableDisposable
     */
    private fun onError(observer: Observer<*>, d: Disposable?, terminated: Boolean, t: Throwable) {
        // A terminated stream sends the error to the global RxJava handler. Otherwise the error
        // reaches the observer only if it is not disposed. If observer.onError throws, fatal
        // errors are rethrown and others go to the global handler along with the original error.
        if (terminated) {
            RxJavaPlugins.onError(t)
        } else if (!(d?.isDisposed ?: throw NullPointerException())) {
            try {
                observer.onError(t)
            } catch (e: Throwable) {
                Exceptions.throwIfFatal(e)
                RxJavaPlugins.onError(CompositeException(t, e))
            }
        }
    }

    /**
     * A flag, and the network request's subscription, which dispose cancels (at once if it comes
     * after dispose).
     */
    inner class OnOffNetWorkObservableDisposable : Disposable {
        private var disposed : Boolean = false
        val requests = CompositeDisposable()
        override fun isDisposed(): Boolean {
            return disposed
        }

        override fun dispose() {
            disposed = true
            requests.dispose()
        }
    }
}
