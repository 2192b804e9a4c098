/*
 * Drives the dialog activity from device events and marks system messages as read. The presenter
 * listens on EventBus between onCreate and onDestroy. OnDeviceUpdate commands are matched against
 * two fixed codes, and OnDeviceConnected hides the device dialog for the event's IMEI.
 * setSystemMsgIsRead updates the database off the main thread and then broadcasts an
 * OnReceiveSysMessage.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.events.OnDeviceConnected
import com.ixvonia.simbox.events.OnDeviceUpdate
import com.ixvonia.simbox.events.OnReceiveSysMessage
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.DialogActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialogPresenter : RxPresenter<DialogActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpdate(event: OnDeviceUpdate) {
        // The code ending in 21 triggers step 1 and the code ending in 20 triggers step 2. Any
        // other cmd is ignored.
        when (event.cmd) {
            "11660020" -> {
                view?.deviceUpdateSuccessStep2()
            }

            "11660021" -> {
                view?.deviceUpdateSuccessStep1()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnDeviceConnected(event: OnDeviceConnected) {
        view?.hideDeviceDialog(event.imei)
    }

    fun setSystemMsgIsRead(token: String?) {
        // Sets isRead to true on every MessageModel row whose token equals the argument. The
        // posted flag is false only when executeUpdateDelete emits -1, so a result of 0 rows still
        // posts true. Errors are printed and logged, and nothing is posted.
        val disposable = RXSQLite.rx(
                SQLite.update(MessageModel::class.java)
                        .set(MessageModel_Table.isRead.eq(true))
                        .where(MessageModel_Table.token.eq(token))
        )
                .executeUpdateDelete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ l ->
                    EventBusUtil.post(OnReceiveSysMessage("GlocalMe Call", l == null || l!=-1L))
                },
                        { e -> e.printStackTrace();Timber.d("setSystemMsgIsRead error , message = ${e.message}") })
        addSubscribe(disposable)
    }
}
