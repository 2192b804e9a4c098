package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.userconfig.UserConfigManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.http.request.LogoutRequest
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.SettingActivity
import com.ixvonia.simbox.weex.module.WXCacheModule
import com.ixvonia.simbox.weex.module.WXOperationModule
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The settings hub: logout, the contact-backup switch (kept on the server as the user config
 * SYNC_CONTACT_ENABLE and cached locally) and whether the data-share row shows.
 */
class SettingPresenter : RxPresenter<SettingActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /** The server changed the switch's availability ("SyncSwitch" arrives as updateContact). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        if (event.key == "updateContact") {
            view?.refreshSyncContactView()
            view?.viewActionSyncContact(getSyncContactEnable())
        }
    }

    fun getSyncContactEnable(): Boolean = SyncContactApiService.getSyncContactEnable()

    fun getSyncContactSwitchEnable(): Boolean = SyncContactApiService.getSyncContactSwitchEnable()

    /** Saves the switch on the server first; the local value follows the server's answer. */
    fun setSyncContactEnable(enable: Boolean) {
        addSubscribe(UserConfigManager.userConfigSave(SyncContactApiService.SYNC_CONTACT_ENABLE, enable.toString())
            .compose(RxUtil.io_main())
            .subscribe({
                SyncContactApiService.saveSyncContactEnable(enable)
                view?.viewActionSyncContact(enable)
            }, { e ->
                Timber.e("setSyncContactEnable error: ${e.message}")
                ToastUtils.showShort(R.string.network_exception)
                view?.viewActionSyncContact(getSyncContactEnable())
            }))
    }

    /**
     * The backup can only be turned off while the call secretary (interception rule) is off: the
     * secretary needs the contacts on the server.
     */
    fun isOpenCallSecretary() {
        addSubscribe(CallSecretaryManager.isInterceptRuleOpen()
            .subscribe({ open ->
                if (open) {
                    ToastUtils.showShort(R.string.setting_close_sync_contact_secretary_open)
                    view?.viewActionSyncContact(true)
                } else {
                    setSyncContactEnable(false)
                }
            }, { e ->
                Timber.e("isOpenCallSecretary error: ${e.message}")
                ToastUtils.showShort(R.string.network_exception)
                view?.viewActionSyncContact(getSyncContactEnable())
            }))
    }

    /** The data-share row shows once the user has a box bound. */
    fun shouldShowDataShare(): Observable<Boolean> =
        DeviceManager.getDevices(null).map { it.isNotEmpty() }

    fun logout() {
        HttpUtil.loginOut(LogoutRequest(), null)
        WXCacheModule().setObject("false", "LOGIN_STATUS")
        WXOperationModule().logout(view)
    }
}
