/*
 * Picks the card for one device IMEI and emits its CardInfoModel once. The card must have pullOut
 * 0, a non-empty csImei and networkStatus '1', on a device whose deviceSipState is '1'.
 * subscribeActual first gives the observer a disposable that is only a flag, then runs the query
 * synchronously, takes the imsi with the lowest slotNo and looks that card up. Each emission
 * checks the flag, and every failure goes through the private onError helper, including an empty
 * result.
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

class CheckOnNetWorkObservable(private val baseImei: String) : Observable<CardInfoModel>() {
    override fun subscribeActual(observer: Observer<in CardInfoModel>) {
        val disposable = CheckOnNetWorkObservableDisposable()
        observer.onSubscribe(disposable)
        val onLineImsiList = ArrayList<String>()
        // The single ? is bound to baseImei, and ORDER BY slotNo puts the lowest slot first, so
        // online cards in slots 3 and 1 yield slot 1's imsi.
        val onLineImsiSql =
                "SELECT\n" +
                        "        [A].[csImei],\n" +
                        "        [A].[imei],\n" +
                        "        [A].[imsi],\n" +
                        "        [A].[slotNo],\n" +
                        "        [B].[deviceSipState]\n" +
                        ",        [A].[networkStatus]\n" +
                        "        FROM   [cardInfo] [A],\n" +
                        "        [device] [B]\n" +
                        "        WHERE  [A].[pullOut] = 0\n" +
                        "        AND [A].[csImei] IS NOT NULL\n" +
                        "                AND [A].[csImei] != ''\n" +
                        "        AND [A].[imei] = [B].[imei]\n" +
                        "        AND [A].[imei] = ?\n" +
                        "        AND [B].[deviceSipState] = '1'\n" +
                        "        AND [A].[networkStatus] = '1'\n" +
                        "        ORDER BY [A].[slotNo];"
        try {
            //获取在线且可用的卡
            val cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(onLineImsiSql, arrayOf(baseImei))
            cursor.use {
                while (cursor.moveToNext()) {
                    onLineImsiList.add(cursor.getString(cursor.getColumnIndex("imsi")))
                }
            }

            // This is checked after the cursor is closed, so a disposal during the query skips
            // both the lookup and any emission.
            if (disposable.isDisposed) return
            if (onLineImsiList.size > 0) {
                // A null lookup result makes the !! throw, and the catch below reports it through
                // onError.
                CardInfoManager.getUniqueSimCardInfo(onLineImsiList[0]).also {
                    if (!disposable.isDisposed) observer.onNext(it!!)
                }
            } else {
                if (!disposable.isDisposed) onError(
                    observer,
                    disposable,
                    disposable.isDisposed,
                    Exception(SimboxApp.getInstance().getString(R.string.no_card_online))
                )
            }
        } catch (e: Exception) {
            // Only Exception subclasses are caught here, so an Error propagates out of
            // subscribeActual.
            if (!disposable.isDisposed) onError(observer, disposable, disposable.isDisposed, e)
        }
    }

    /**
     * When terminated is true the error goes to RxJavaPlugins. Otherwise it reaches the observer
     * only if d is still not disposed, and a null d throws NullPointerException.
     */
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

    internal inner class CheckOnNetWorkObservableDisposable : Disposable {
        private var disposed = false
        override fun dispose() {
            disposed = true
        }

        override fun isDisposed(): Boolean {
            return disposed
        }
    }


}
