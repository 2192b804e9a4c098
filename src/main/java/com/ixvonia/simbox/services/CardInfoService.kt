/*
 * Keeps a card-status notification current by listening on the event bus for registration updates
 * and SIM refresh events. The last registration status and the derived AccountState live in the
 * companion object, so they are shared by every instance of the service. hasRegisterChanged
 * records each new status and lets only real changes reach changeType. In error or in-progress
 * states, changeType posts an account-exception notification. In the OK state it runs
 * queryCardInfo, which counts cards and online devices in SQLite and posts the result. Query
 * subscriptions are collected in a CompositeDisposable created in onCreate, and onDestroy disposes
 * it and unregisters from the bus.
 */
package com.ixvonia.simbox.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.contants.Constants
import com.ixvonia.simbox.enums.AccountState
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SimboxNotificationManager
import com.ixvonia.simbox.util.Utils

import com.ixvonia.simbox.business.util.SqliteUtil
import com.ixvonia.simbox.databases.DBHelper

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardInfoService :Service(){

    private var mCompositeDisposable: CompositeDisposable? = null

    companion object {
        /**
         * Last registration status seen; it starts at 2, the status the event handler maps to
         * AccountState.OK.
         */
        var currentRegisterCode = 2
        private var currentNet = 1
        /**
         * Current account state; queryCardInfo posts live counts only while this is OK.
         */
        private var code = AccountState.OK
    }

    override fun onCreate() {
        super.onCreate()
        mCompositeDisposable = CompositeDisposable()
        // Registration here pairs with the unregister call in onDestroy; without it neither event
        // handler is called.
        EventBusUtil.register(this)
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(fireGlobalEvent: FireGlobalEvent) {
        when (fireGlobalEvent.key) {
            "LinphoneRegistrationUpdate" -> {
                val params = fireGlobalEvent.param
                // The cast throws if the "status" entry is missing or is not an Int.
                val pstatus = params["status"] as Int

                Timber.d("status = $pstatus, currentStatus = $currentRegisterCode")
                // Repeated statuses are ignored: if 1 arrives twice in a row, only the first one
                // reaches changeType.
                if (hasRegisterChanged(pstatus)) {
                    when (currentRegisterCode) {
                        2 -> changeType(AccountState.OK)
                        1 -> {

                            // Status 1 while already in an error state stays an error and turns
                            // NETWORK_ERROR into ACCOUNT_ERROR; from OK or IN_PROGRESS it becomes
                            // IN_PROGRESS.
                            if (code == AccountState.ACCOUNT_ERROR || code == AccountState.NETWORK_ERROR) {
                                changeType(AccountState.ACCOUNT_ERROR)

                            } else {
                                changeType(AccountState.IN_PROGRESS)
                            }
                        }
                        else -> changeType(AccountState.ACCOUNT_ERROR)
                    }
                }
            }

            "kNotifi_NetWork" -> {
            }
        }
    }

    /**
     * Stores the new state before acting on it, so queryCardInfo's OK check sees the updated
     * value; error and in-progress states repost the last saved online and total counts under
     * AccountException.
     */
    fun changeType(_code: AccountState) {
        code = _code
        LogUtils.d("changeType = " + code)
        when (code) {

            AccountState.ACCOUNT_ERROR, AccountState.NETWORK_ERROR, AccountState.IN_PROGRESS -> {
                SimboxNotificationManager.updateCardStatusNotifi(KeyCode.AccountException,
                        Constants.lastOnLineSize, Constants.lastTotalCard, false)
            }
            AccountState.OK -> {
                queryCardInfo()
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(simRefresh: OnSimRefresh) {
        // A SIM refresh reruns the count, subject to the login and OK checks in queryCardInfo.
        queryCardInfo()
    }

    @SuppressLint("CheckResult")
    private fun queryCardInfo() {
        var onLineCard = 0
        var totalCard = 0
        if (!SharedPreferencesUtils.getBoolean(Utils.getApp(), "login_success")) {
            return
        }
        // When the state is not OK, the last known counts are reposted as an account exception
        // instead of querying the database.
        if (code != AccountState.OK) {
            SimboxNotificationManager.updateCardStatusNotifi(KeyCode.AccountException,Constants.lastOnLineSize,
                    Constants.lastTotalCard,false)
            return
        }
        // The SQL string is the only emitted item, so map runs once per call; the counting and the
        // notification both happen inside map.
        val disposable = Observable.just("Select csImei,imei from cardInfo where pullOut = 0")
                .map {
                    SqliteUtil.querySQL(DBHelper.getInstance(Utils.getApp()).db, it).use {
                        // totalCard counts every row with pullOut = 0, including rows whose first
                        // column is empty. Only rows with a non-empty first column are checked for
                        // online devices. Example: three such rows, one with an empty csImei and
                        // two whose devices report "1", give total 3 and online 2.
                        totalCard = it.count
                        while (it.moveToNext()) {
                            val imsi = it.getString(0)
                            val imei = it.getString(1)
                            if (!imsi.isNullOrEmpty()){
                                // quotes in the value are doubled so it stays a single SQL literal
                                val sql = "Select deviceSipState from device where imei = '${imei?.replace("'", "''")}'"
                                val c = SqliteUtil.querySQL(DBHelper.getInstance(Utils.getApp()).db, sql)
                                c.use {
                                    while (it.moveToNext()) {
                                        val onLine = it.getString(0)
                                        // A device counts only when deviceSipState is exactly "1";
                                        // each matching device row for that imei adds one.
                                        if ("1" == onLine) {
                                            onLineCard++
                                        }
                                    }
                                }

                            }
                        }
                    }
                    Timber.d("onLineCard = ${onLineCard}  ,  totalCard = ${totalCard}")
                    // Example: 0 of 2 online posts NoCardOnline with (0, 2); 1 of 2 posts Online
                    // with (1, 2).
                    if (onLineCard > 0) {
                        SimboxNotificationManager.updateCardStatusNotifi(KeyCode.Online, onLineCard,
                                totalCard, false)
                    } else {
                        SimboxNotificationManager.updateCardStatusNotifi(KeyCode.NoCardOnline, onLineCard,
                                totalCard, false)
                    }
                }
                .compose(RxUtil.ioMain())
                .subscribe()
        // Kept so that onDestroy can dispose a query that is still running.
        mCompositeDisposable?.add(disposable)

    }

    private fun hasRegisterChanged(status: Int): Boolean {
        // Records the new status as a side effect, so the next event is compared against it.
        if (currentRegisterCode != status) {
            currentRegisterCode = status
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        // Disposing stops any query that is still in flight before the service goes away.
        mCompositeDisposable?.dispose()
        mCompositeDisposable?.clear()
    }
}
