/*
 * Queries MiFi offers and the user's MiFi memberships through Rx streams, caches per-user "has
 * service" and "has active service" flags in MMKV, schedules CheckMiFiServiceWorker through
 * WorkManager, and builds, shows and cancels MiFi notifications. queryUserServices is what writes
 * both flags, and the getters read them back with false as the default. Storage keys join
 * CheckMiFiServiceWorker.TAG with the current loginCode, so each logged-in user has separate
 * flags. Notification codes map to fixed ids just below Int.MAX_VALUE, and cancleMiFiNotifi clears
 * all four of those ids.
 */
package com.ixvonia.simbox.business.mifi

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.mifi.work.CheckMiFiServiceWorker
import com.ixvonia.simbox.business.subscription.api.SubscriptionApi
import com.ixvonia.simbox.business.subscription.bean.request.QueryDSDSOfferListInfoRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryMemberShipRequest
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.bean.response.PageData
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.service.SubscriptionService
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ExceptionEngine
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.SplashActivity

import io.reactivex.Observable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

object MiFiManager {

    /**
     * Used only by queryUserServices; queryGoodsList calls SubscriptionService.api instead.
     */
    var api: SubscriptionApi = RxUtil.createService(SubscriptionApi::class.java)

    /**
     * Rebuilds the service instance for queryUserServices; queryGoodsList keeps using
     * SubscriptionService.api, so this call does not change it.
     */
    fun resetApi() {
        api = RxUtil.createService(SubscriptionApi::class.java)
    }


    fun queryGoodsList(deviceType: String): Observable<List<GoodsVo>?> {
        val requestParams =
            QueryDSDSOfferListInfoRequest().apply {
                this.deviceType = deviceType
            }
        Timber.d("queryDSDSOfferListInfo_param=$requestParams")
        // Errors are converted by ExceptionEngine before RxUtil.filterResult runs, and the emitted
        // list is data.dataList, which may be null.
        return SubscriptionService.api.queryDSDSOfferListInfo(requestParams)
            .onErrorResumeNext { throwable: Throwable ->
                val exception = ExceptionEngine.handleException(throwable)
                Observable.error(exception)
            }
            .map(RxUtil.filterResult<PageData<GoodsVo>>())
            .map { goodvo ->
                var list = goodvo.data?.dataList
                Timber.d("queryGoodsList_GoodsVo=${goodvo}")
                list
            }
    }

    /**
     * 未购买：NOTBUY
     * 未激活：UNACTIVATED
     * 已激活：ACTIVATED
     */
    const val NOTBUY = "NOTBUY"
    /**
     * These state strings are compared with QueryMemberShipVo.state, and ACTIVATED is also part of
     * the active-service storage key.
     */
    const val UNACTIVATED = "UNACTIVATED"
    const val ACTIVATED = "ACTIVATED"

    fun queryUserServices(deviceType: String): Observable<List<QueryMemberShipVo>?> {
        // Starting from just(deviceType) builds the request inside the stream, so the logged
        // thread name shows which scheduler did the work.
        return Observable.just(deviceType)
            .map {
                val requestParams = QueryMemberShipRequest().apply {
                    imeiList = ArrayList()
                    this.deviceType = it
                }
                Timber.d("queryMemberShip_param=${requestParams}${Thread.currentThread().name}")
                return@map requestParams
            }
            .flatMap {
                api.queryMemberShip(it)
            }
            .map(RxUtil.filterResult<List<QueryMemberShipVo>>())
            .map {
                // 判断id卡套餐是否激活
                if (it.data == null || it.data?.size == 0) {
                    // When data is null or empty, the has-service flag becomes false and an empty
                    // list is emitted, but the active-service flag keeps its earlier value.
                    saveHasMiFiService(false)
                    return@map ArrayList<QueryMemberShipVo>()
                } else {
                    if (it.data != null && it.data?.isNotEmpty()!!) {
                        // Example: states [UNACTIVATED, ACTIVATED] store has=true and active=true,
                        // while [UNACTIVATED] alone stores has=true and active=false.
                        saveHasMiFiService(true)
                        // 保存是否有已激活的套餐
                        if (it.data?.any { it.state == ACTIVATED } == true) {
                            saveHasActiveMiFiService(true)
                        } else {
                            saveHasActiveMiFiService(false)
                        }
                    }
                }
                return@map it.data
            }
            .compose(RxUtil.ioMain())
    }

    /**
     * The key is TAG plus loginCode, so the value depends on which user is logged in when this is
     * called.
     */
    fun saveHasMiFiService(state: Boolean) {

        MMKV.defaultMMKV()
            .encode(CheckMiFiServiceWorker.TAG + UKSDKManager.userManager.userInfo.loginCode, state)
    }

    fun getHasMiFiService(): Boolean {
        return MMKV.defaultMMKV()
            .decodeBool(CheckMiFiServiceWorker.TAG + UKSDKManager.userManager.userInfo.loginCode, false)
    }


    fun saveHasActiveMiFiService(state: Boolean) {

        // ACTIVATED between TAG and loginCode keeps this key separate from the has-service key of
        // the same user.
        MMKV.defaultMMKV().encode(
            CheckMiFiServiceWorker.TAG + ACTIVATED + UKSDKManager.userManager.userInfo.loginCode,
            state
        )
    }

    fun getHasActiveMiFiService(): Boolean {
        return MMKV.defaultMMKV()
            .decodeBool(CheckMiFiServiceWorker.TAG + ACTIVATED + UKSDKManager.userManager.userInfo.loginCode, false)
    }

    fun checkMiFiServiceWorkerOneTime() {

        // Runs only while a network is connected.
        val builder: OneTimeWorkRequest = OneTimeWorkRequest.Builder(
            CheckMiFiServiceWorker::class.java
        )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            ).build()

        // Enqueued as unique work with REPLACE, so calling again replaces any pending one-time
        // check.
        WorkManager.getInstance()
            .beginUniqueWork(
                CheckMiFiServiceWorker.OneTimeWorkRequest,
                ExistingWorkPolicy.REPLACE, builder
            )
            .enqueue()

    }

    fun checkMiFiServiceWorkerPeriodic() {
        // The work repeats every 15 minutes while connected; plain enqueue is not unique, so each
        // call adds another periodic request.
        val periodicWork: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
            CheckMiFiServiceWorker::class.java,
            15, TimeUnit.MINUTES
        )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        WorkManager.getInstance().enqueue(periodicWork)
    }


    fun getMiFiNotifi(code: String, showSound: Boolean): Notification? {

        val context = Utils.getApp()
        // 点击Notification跳转到启动页
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, SplashActivity::class.java)
        // The boolean extra lets SplashActivity tell a notification tap apart from a normal
        // launch.
        intent.putExtra("Notification", true)//内部打开
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each build.
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Codes 15040001 and 15040002 both show the keycode_15040002 text, 15040004 and 15040005
        // show the app name, and any other code gives empty content.
        var notificationContent: String? = when (code) {
            "15040001" -> SimboxNotificationManager.mAppContext.getString(R.string.keycode_15040002)
            "15040002" -> SimboxNotificationManager.mAppContext.getString(R.string.keycode_15040002)
            "15040003" -> SimboxNotificationManager.mAppContext.getString(R.string.keycode_15040003)
            "15040004" -> SimboxNotificationManager.mAppContext.getString(R.string.app_name)
            "15040005" -> SimboxNotificationManager.mAppContext.getString(R.string.app_name)
            else -> ""
        }

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(context.getString(R.string.app_name))
            .setSummaryText(context.getString(R.string.tip))
            .bigText(notificationContent);
        // The builder comes from SimboxNotificationManager on the "system_channel" channel; the
        // text is set both as content text and as the expanded BigTextStyle body.
        val builder = SimboxNotificationManager.createNotificationCompatBuilder(
            "system_channel", false
        )
        builder.setOngoing(true)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(notificationContent)
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
        builder.setStyle(bigTextStyle)
        return builder.build()
    }

    fun showMiFiNotifi(code: String, notification: Notification) {
        val notificationManager =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Example: "15040002" gives Int.MAX_VALUE - 2; 15040004, 15040005 and unknown codes share
        // Int.MAX_VALUE, so a later one replaces an earlier one.
        val notifyId = when (code) {
            "15040001" -> Int.MAX_VALUE - 1
            "15040002" -> Int.MAX_VALUE - 2
            "15040003" -> Int.MAX_VALUE - 3
            else -> Int.MAX_VALUE
        }
        notificationManager.notify(notifyId, notification)
    }

    fun cancleMiFiNotifi() {
        val notificationManager =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels every id that showMiFiNotifi can use, whichever code produced it; any exception
        // is printed and not rethrown.
        try {
            notificationManager.cancel(Int.MAX_VALUE - 1)
            notificationManager.cancel(Int.MAX_VALUE - 2)
            notificationManager.cancel(Int.MAX_VALUE - 3)
            notificationManager.cancel(Int.MAX_VALUE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
