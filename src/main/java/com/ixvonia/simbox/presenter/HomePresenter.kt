package com.ixvonia.simbox.presenter

import android.content.Intent
import android.os.Bundle

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.box.bean.CardRuleEvent
import com.ixvonia.simbox.business.subscription.event.EventBindDevice
import com.ixvonia.simbox.business.subscription.event.EventCallFailSubscription
import com.ixvonia.simbox.business.subscription.event.EventSubscriptionExpired
import com.ixvonia.simbox.business.update.UpdateManager
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.business.update.event.EventAppUpdate
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.databases.SQL
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnClickMessage
import com.ixvonia.simbox.events.OnNetworkChangeEvent
import com.ixvonia.simbox.events.OnSelectTabbar
import com.ixvonia.simbox.events.OnShowpermissionDialog
import com.ixvonia.simbox.events.OnUnReadCall
import com.ixvonia.simbox.events.OnUnReadMsg
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.BeginAddDeviceActivity
import com.ixvonia.simbox.view.activity.DataTrafficShareActivity
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.custom.SlideViewPager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter of HomeActivity: unread messages and missed calls per SIM for the bottom bar and the SIM
 * tabs, the app update check, and the app-wide events the home screen answers (tab selection,
 * call-limit and subscription prompts, SIM rules).
 */
class HomePresenter : RxPresenter<HomeActivity>() {

    /** Unread system messages, shown on the toolbar of the personal page. */
    private var unreadSysMsgCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Reloads the cached devices and cards (their refresh events rebuild the SIM tabs), counts the
     * unread items and asks the update server for a newer app.
     */
    fun performInit() {
        DeviceManager.updateCacheDevice()
        CardInfoManager.updateCacheCards()
        queryUnReadMsgCount()
        queryUnReadDialCount()
        queryUnreadSysMsg()
        checkAppUpdate(false)
    }

    private fun cardImsis(): List<String> =
        CardInfoManager.getCacheCards().mapNotNull { it.imsi }

    /** One IMSI per unread message of the user's cards. */
    fun queryUnReadMsgCount() {
        val imsis = cardImsis()
        if (imsis.isEmpty()) {
            view?.updateUnReadMmsCount(emptyList())
            return
        }
        addSubscribe(MessageManager.unReadMessageCount(imsis)
            .compose(RxUtil.ioMain())
            .subscribe({ view?.updateUnReadMmsCount(it) }, { Timber.e("queryUnReadMsgCount: ${it.message}") }))
    }

    /** One row (its "imsi") per unread missed call of the user's cards. */
    fun queryUnReadDialCount() {
        val sql = SQL.DIALING_HISTORY.dialUnRead(cardImsis())
        if (sql.isEmpty()) {
            view?.updateUnReadDialCount(emptyList())
            return
        }
        addSubscribe(Observable.fromCallable {
            val rows = mutableListOf<Map<String, String>>()
            DbHelper3.getInstance().databaseWrapper.rawQuery(sql, null).use { cursor ->
                while (cursor.moveToNext()) {
                    rows.add(mapOf("imsi" to (cursor.getString(0) ?: "")))
                }
            }
            rows
        }.compose(RxUtil.ioMain())
            .subscribe({ view?.updateUnReadDialCount(it) }, { Timber.e("queryUnReadDialCount: ${it.message}") }))
    }

    /** The missed calls of this card count as seen. */
    fun updateReadPhone(imsi: String?) {
        if (imsi.isNullOrEmpty()) return
        addSubscribe(Observable.fromCallable {
            DbHelper3.getInstance().databaseWrapper
                .execSQL("UPDATE dialHistory SET isRead = 1 WHERE isRead = 0 AND imsi = '${imsi.replace("'", "''")}'")
            true
        }.compose(RxUtil.ioMain())
            .subscribe({ queryUnReadDialCount() }, { Timber.e("updateReadPhone: ${it.message}") }))
    }

    private fun queryUnreadSysMsg() {
        addSubscribe(MessageManager.unReadSysMessage()
            .compose(RxUtil.ioMain())
            .subscribe({
                unreadSysMsgCount = it
                showPersonalBadge()
            }, { Timber.e("queryUnreadSysMsg: ${it.message}") }))
    }

    fun getUnreadSysMsgCount(): Int = unreadSysMsgCount

    /** The red point on the "me" tab: unread system messages. */
    fun showPersonalBadge() {
        val personal = view?.findViewById<IndexButtonView>(com.ixvonia.simbox.R.id.personal) ?: return
        if (unreadSysMsgCount > 0) personal.showBadge() else personal.hideBadge()
    }

    /** A tab change re-reads the network, so the exception banner shows the current state. */
    fun updateNetworkByClick() {
        EventBusUtil.post(OnNetworkChangeEvent(0))
    }

    private fun checkAppUpdate(isForce: Boolean) {
        UpdateManager.checkAppUpdate(object : Observer<VersionRes> {
            override fun onSubscribe(d: Disposable) {
                addSubscribe(d)
            }

            override fun onNext(versionRes: VersionRes) {
                if (!versionRes.isLastVersion) {
                    view?.showUpdateDialog(isForce, versionRes)
                }
            }

            override fun onError(e: Throwable) {
                Timber.e("checkAppUpdate: ${e.message}")
            }

            override fun onComplete() {}
        })
    }

    /** The new version is installed from the app store page of this app. */
    fun downloadAndInstall(versionRes: VersionRes) {
        Timber.d("downloadAndInstall ${versionRes.VER}")
        UpdateManager.launchAppDetail(view, SimboxApp.instance.packageName, "")
    }

    private fun showDialog(type: String, vararg extras: Pair<String, String?>) {
        val intent = Intent(SimboxApp.instance, DialogActivity::class.java)
        intent.putExtra(DialogActivity.KEY, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        SimboxApp.instance.startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Calls and messages were reloaded: their badges follow.
        if (event.key == "kNotifi_call_reload") {
            queryUnReadDialCount()
            queryUnReadMsgCount()
        }
        // A box code scanned from home (or from the IMEI screen, which closes as the scanner opens)
        // binds the box; the add-device and traffic-share screens bind the codes of their own scans.
        if (event.key == "qrcode" && !ActivityUtils.isActivityExistsInStack(BeginAddDeviceActivity::class.java)
            && !ActivityUtils.isActivityExistsInStack(DataTrafficShareActivity::class.java)) {
            addSubscribe(DeviceManager.bindDevice(event.param, object : UKCallBack<BSSResult<Any>>() {
                override fun onSuccess(data: BSSResult<Any>) {
                    super.onSuccess(data)
                    // closes the scanner
                    EventBusUtil.postSticky(FireGlobalEvent("10000003"))
                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                    if (BSSResult.isDviceLimit(code)) {
                        view?.toPayBox()
                    }
                }
            }))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAppUpdate(event: EventAppUpdate) {
        checkAppUpdate(event.isForce())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectTabbar(event: OnSelectTabbar) {
        view?.findViewById<SlideViewPager>(com.ixvonia.simbox.R.id.mainViewPager)?.setCurrentItem(event.index, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowpermissionDialog(event: OnShowpermissionDialog) {
        showDialog(if (event.action.isEmpty()) DialogActivity.TYPE_ASK_FLOAT else event.action)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnReadMsg(event: OnUnReadMsg) {
        queryUnReadMsgCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnReadCall(event: OnUnReadCall) {
        queryUnReadDialCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSubscriptionExpired(event: EventSubscriptionExpired) {
        showDialog(DialogActivity.OUT_TIMER, "imei" to event.subscriptionReminder?.baseImei)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCallFailSubscription(event: EventCallFailSubscription) {
        view?.toPayVip(event.code)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBindDevice(event: EventBindDevice) {
        // A new device may bring new cards and unread items.
        if (event.bind) {
            queryUnReadMsgCount()
            queryUnReadDialCount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardRuleEvent(event: CardRuleEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // More than one telecom card in a device: the two-SIM rule is explained once.
        if (event.telCount >= 2) {
            showDialog(DialogActivity.TYPE_NOTIFY_TWO_SIM_RULE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickMessage(event: OnClickMessage) {
        view?.onClickMessage()
    }
}
