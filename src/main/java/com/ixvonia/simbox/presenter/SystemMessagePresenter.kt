/*
 * Backs the system message screen by changing stored message rows that match one fixed sender
 * number, and reloads the list when asked to. Both database calls run on the io scheduler and
 * deliver their results on the main thread, and their disposables are handed to addSubscribe.
 * setSystemMsgIsRead posts OnReceiveSysMessage. Because this presenter is registered on the event
 * bus from onCreate until onDestroy, its own onReceiveSysMessage receives that event and asks the
 * view to reload.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.events.OnReceiveSysMessage
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.SystemMessageActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [系统消息] Presenter类
 */
class SystemMessagePresenter : RxPresenter<SystemMessageActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
        // Opening the screen also clears any pending system notice notifications.
        SimboxNotificationManager.cancelSystemNoticeNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * 清空所有系统消息
     */
    fun clearAllSysMessage() {
        view?.showLoading()
        // Deletes only rows whose number equals the fixed sender string; all other messages stay.
        val rxDisposable = RXSQLite.rx(SQLite.delete(MessageModel::class.java)
                .where(MessageModel_Table.number.eq("GlocalMe Call")))
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The view is switched to empty without re-reading the database, because the
                    // delete removed every matching row.
                    view?.showEmptyView()
                    view?.hideLoading()
                },{
                    view?.hideLoading()
                    Timber.e(it.message)
                })
        addSubscribe(rxDisposable)
    }

    /**
     * 设置系统消息列表已读
     */
    fun setSystemMsgIsRead() {
        val rxDisposable = RXSQLite.rx(SQLite.update(MessageModel::class.java)
                .set(MessageModel_Table.isRead.eq(true))
                .where(MessageModel_Table.number.eq("GlocalMe Call")))
                .executeUpdateDelete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The flag is true unless the update result is -1, so a count of zero rows
                    // still yields true.
                    EventBusUtil.post(OnReceiveSysMessage("GlocalMe Call", it == null || it != -1L))
                }, {
                    it.printStackTrace()
                    Timber.d("setSystemMsgIsRead error , message = ${it.message}")
                })
        addSubscribe(rxDisposable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSysMessage(event: OnReceiveSysMessage) {
        // Reloads on any OnReceiveSysMessage, whatever its fields, including the one this
        // presenter posts itself.
        view?.reLoadMessage()
    }

}
