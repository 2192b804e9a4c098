/*
 * Chooses a push channel for this device and registers with it, on the IntentService worker
 * thread. The companion starts the service. On Android O and later, onCreate puts the service in
 * the foreground with a card-status notification. onHandleIntent either re-registers the channel
 * already stored in SimboxApp.instance.pushType (when the "rePush" extra is true) or runs full
 * detection. Detection tries Google first, then Huawei, BlackBerry (no push), Xiaomi and OPPO, and
 * otherwise defaults to Xiaomi, recording the result in pushType for later re-push runs.
 */
package com.ixvonia.simbox.services

import android.app.IntentService
import android.content.Intent
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.events.OnPushEvent
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.NetworkManager
import com.ixvonia.simbox.util.PhoneRomUtil
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.util.push.MiPushManager
import com.ixvonia.simbox.util.push.OppoPushManager
import io.reactivex.Observable

/**
 *      在app初始化的时候，检查当前手机对应的推送方式，
 *      优先集成google推送、==> 华为推送 ==> 小米推送 ==> OPPO推送
 */
class SimBoxPushService : IntentService("SimBoxPushService") {

    /**推送方式*/
    enum class PushType {
        PUSH_NONE,
        PUSH_HUAWEI,
        PUSH_XIAOMI,
        PUSH_OPPO,
        PUSH_BAIDU,
        PUSH_GOOGLE

    }

    companion object {
        /** 进行推送方式检测，并初始化 */
        fun startService() {
            // Built on the application instance, so callers need no Activity or Context of their
            // own.
            val intent = Intent(SimboxApp.instance, SimBoxPushService::class.java)
            SimboxApp.instance.apply {
                // From Android O a background app must use startForegroundService, and onCreate
                // keeps that promise by calling startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     //8.0适配
                    startForegroundService(intent)
                }else{
                    startService(intent)
                }


            }
        }
        /** 重新执行、获取token动作 */
        fun startService(rePush:Boolean) {
            // With rePush true, onHandleIntent skips detection and re-registers the stored
            // pushType; false behaves like the no-argument start.
            val intent = Intent(SimboxApp.instance, SimBoxPushService::class.java).apply {
                putExtra("rePush",rePush)
            }
            SimboxApp.instance.apply {
                startService(intent)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Pairs with the startForegroundService path; the notification shows the last known card
        // status, online count and total cards held in Constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0后台启动目前app，创建通知栏
            val notification = SimboxNotificationManager.getCardStatusNotifi(Constants.lastCardStatus, Constants.lastOnLineSize, Constants.lastTotalCard,false)
            startForeground(KeyCode.NOTIF_ID, notification)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent falls through to full detection, the same as rePush false.
        if(null!=intent){
            var rePush = intent.getBooleanExtra("rePush",false)
            if(rePush){
                Timber.d("10分钟之内，推送token还未获取并上传成功，重新获取一次，当前推送方式："+SimboxApp.instance.pushType)
                // Only Xiaomi and OPPO are re-registered here; Google, Huawei, none and any other
                // type are left as they are.
                when (SimboxApp.instance.pushType) {
                    PushType.PUSH_XIAOMI -> {
                        initMiPush()
                    }
                    PushType.PUSH_OPPO -> {
                        initOppoPush()
                    }
                    else -> {
                    }
                }
            }else{
                initSimBoxPush()
            }
        }else{
            initSimBoxPush()
        }

    }

    private fun initSimBoxPush() {
        Timber.d("开始检查当前手机支持的推送方式:"+"BRAND:"+Build.BRAND+",MODEL:"+Build.MODEL+",MANUFACTURER:"+ Build.MANUFACTURER)
        // The callback is invoked synchronously on every path, because the Google check blocks, so
        // pushType is set before onHandleIntent returns.
        checkGooglePlayServicesAvailable {
            if (it) {
                Timber.d("当前推送方式： google 推送")
                SimboxApp.instance.pushType = PushType.PUSH_GOOGLE
            }else {
                // Order matters: a device that matches Huawei is never tested for BlackBerry or
                // Xiaomi. Huawei is announced through an OnPushEvent on the event bus rather than
                // registered here.
                if (PhoneRomUtil.isHuaweiPhone()) {
                    Timber.d("当前推送方式： 华为 推送")
                    SimboxApp.instance.pushType = PushType.PUSH_HUAWEI
                    EventBusUtil.post(OnPushEvent(PushType.PUSH_HUAWEI))
                }else if(Build.BRAND.contains("BlackBerry", true) ||
                        PhoneRomUtil.isBlackBerryPhone()){
                    Timber.d("当前推送方式： 无推送服务")
                    SimboxApp.instance.pushType = PushType.PUSH_NONE
                }else if (Build.BRAND.contains("Xiaomi", true) ||
                        PhoneRomUtil.isXiaomiPhone()) {
                    Timber.d("当前推送方式： 小米 推送")
                    SimboxApp.instance.pushType = PushType.PUSH_XIAOMI
                    initMiPush()
                } else if (PhoneRomUtil.isOppoPhone()) {
                    initOppoPush()

                } else {
                        // Any device not matched above falls back to Xiaomi push.
                        Timber.d("当前推送方式： 小米（other） 推送 ")
                        SimboxApp.instance.pushType = PushType.PUSH_XIAOMI
                    initMiPush()
                }
            }
        }
    }


    /** 检查google play service 支持情况 */
    private fun checkGooglePlayServicesAvailable(callback: (check: Boolean) -> Unit) {
        // With FCM support switched off, Google is skipped without querying Play Services.
        if (!Constants.IS_SUPPORT_FCM) {
            Timber.e("暂不支持 google 推送")
            callback.invoke(false)
            return
        }
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (status == ConnectionResult.SUCCESS) {
            Timber.e("已经安装 Google play service")
            // Runs the connectivity probe and takes its first value with blockingFirst, holding
            // the worker thread until it arrives. An error becomes false, so detection falls
            // through to the other channels.
            val connected = Observable.create<Boolean> {
                val boolean = NetworkManager.checkGoogleConnect()
                it.onNext(boolean)
            }.compose(RxUtil.ioMain()).onErrorReturn {
                Timber.e("Google service 连接失败 : $it")
                false
            }.blockingFirst()
            Timber.e("Google service 是否可以正常连接 : $connected")
            callback.invoke(connected)
        } else {
            Timber.e("未安装 Google play service")
            callback.invoke(false)
        }
    }


    /**初始化小米推送*/
    private fun initMiPush() {
        MiPushManager.getInstance(this).registPush()
    }

    /** 初始化OPPO推送，失败时改用小米推送 */
    private fun initOppoPush() {
        if (!OppoPushManager.init()) {
            initMiPush()
        }
    }

}
