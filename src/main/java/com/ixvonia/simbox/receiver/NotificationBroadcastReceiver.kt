/*
 * Turns taps on and dismissals of the app's notifications into actions. The broadcast action picks
 * the path: a dismissal passes the bundle's TYPE and NOTIFICATION_ID to
 * SimboxNotificationManager.cancelNotification, and a tap is routed by TYPE in clickNotification.
 * Each tap branch opens a screen, starts a device lookup or opens the customer service page. Every
 * path reads the same "bundle" extra, whose TYPE must be a String and whose NOTIFICATION_ID must
 * be an Int.
 */
package com.ixvonia.simbox.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.kefu.KefuUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.events.OnReadKefuEvent
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.RequestLooper
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MessageCallSecretaryActivity2
import com.ixvonia.simbox.view.activity.SplashActivity
import com.ixvonia.simbox.view.activity.SystemMessageActivity
import com.ukelink.kefu.UdeskManager

class NotificationBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        Timber.d("NotificationBroadcastReceiver action:$action")
        when (action) {
            "notification_clicked" -> {
                clickNotification(context, intent)
            }

            "notification_cancelled" -> {
                // If the bundle is missing, TYPE is null, or an extra has another type, the cast
                // throws and the catch only prints it, so nothing is cancelled.
                try {
                    val bundle = intent?.getBundleExtra("bundle")
                    val type = bundle?.get("TYPE") as String
                    val notificationId = bundle.get("NOTIFICATION_ID") as Int
                    Log.e("info", "notification_cancelled type:$type  notificationId:$notificationId")
                    SimboxNotificationManager.cancelNotification(type,notificationId )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Does nothing when there is no bundle, and also when TYPE matches none of the branches below;
     * in that case the notification stays.
     */
    private fun clickNotification(context: Context?,intent: Intent?){
        val bundle = intent?.getBundleExtra("bundle")
        if (bundle != null) {
            // These casts sit outside any try, so a tap bundle must carry both extras with these
            // exact types.
            val type = bundle.get("TYPE") as String
            val notificationId = bundle.get("NOTIFICATION_ID") as Int
            Timber.d("notification_clicked type:$type  notificationId:$notificationId")
            when (type) {
                "TYPE_MESSAGE" -> {
                    // Most branches cancel the tapped notification before navigating. The
                    // TYPE_DEVICE_OFFLINE, TYPE_SIP and KEFU_UNREAD_MESSAGE branches do not.
                    SimboxNotificationManager.cancelNotification(type,notificationId )
                     val goToChat = bundle.get("GoToChat") as Boolean
                     val i = Intent(context, HomeActivity::class.java)
                     i.putExtra("GoToChat", goToChat)
                     // A receiver's context is not an Activity, so an Activity start from it needs
                     // FLAG_ACTIVITY_NEW_TASK.
                     i.flags= Intent.FLAG_ACTIVITY_NEW_TASK
                     LogUtils.d("SimboxNotificationManager.TYPE_MESSAGE , goToChat = $goToChat")
                     context?.startActivity(i)
                }

                "TYPE_CALL_PAGE" -> {
                     SimboxNotificationManager.cancelNotification(type,notificationId )
                     val currentType = bundle.get("CURRENT_DIAL_TYPE") as Int
                     // toString on a missing extra gives the text "null", and that text is what
                     // filterNull receives.
                     val currentVsim = filterNull(bundle.get("CURRENT_DIAL_IMSI").toString())
                     val currentMsisdn = filterNull(bundle.get("CURRENT_DIAL_NUM").toString())
                     val i = Intent(context, CallActivity::class.java)
                     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                     i.putExtra("CURRENT_DIAL_TYPE", currentType)
                     i.putExtra("CURRENT_DIAL_IMSI", currentVsim)
                     i.putExtra("CURRENT_DIAL_NUM", currentMsisdn)

                     // This is written before the call screen starts, so CallActivity reads false
                     // when it opens.
                     SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(), "isCallEnd", false)//点击后需要跳转页面,修改数据
                     context?.startActivity(i)
                 }

                 "TYPE_NOTICE_SYSTEM" -> {
                     SimboxNotificationManager.cancelNotification(type,notificationId )
                     val systemMessageIntent = Intent(context, SystemMessageActivity::class.java)
                     ActivityUtils.startActivity(systemMessageIntent)
                 }

                 "TYPE_NOTICE_UPDATE" -> {
                     SimboxNotificationManager.cancelNotification(type,notificationId )
                     // Each branch that reads the imei passes toString's text to the next step,
                     // even when the extra is missing.
                     val imei = bundle.get("imei").toString()
                        // The device list is fetched asynchronously, so the screen opens after
                        // onReceive has already returned; the captured context is used then.
                        DeviceManager.getDevices(imei)
                            .compose(RxUtil.ioMain())
                            .subscribe({
                                // A non-empty result means the device exists, so the update screen
                                // opens for that same imei. An empty result shows a "device not
                                // found" toast instead.
                                if (it.isNotEmpty()){
                                    val intent = Intent(context, FirmwareUpdateActivity::class.java)
                                    intent.putExtra("imei", imei)
                                    ActivityUtils.startActivity(intent)
                                }else{
                                    ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.device_not_found))
                                }
                            },{
                                // A failed lookup is only logged; the user gets no screen and no
                                // toast.
                                Timber.e("_BOX_CMD_NOTIFY_DOWNLOAD_TIMEOUT error = $it")
                            })
                 }

                 "TYPE_NOTICE_PERMISSION_SETTING" -> {
                     SimboxNotificationManager.cancelNotification(type,notificationId )
                     val systemMessageIntent = Intent(context, SystemMessageActivity::class.java)
                     ActivityUtils.startActivity(systemMessageIntent)
                 }

                 "TYPE_DEVICE_OFFLINE" -> {
                     val goToPersonal = bundle.get("GoToPersonal") as Boolean
                     val i = Intent(context, HomeActivity::class.java)

                     val imei = bundle.get("imei").toString()
                     // Calls RequestLooper.stopDeviceOffLineDialog with this imei before the home
                     // screen opens with the GoToPersonal flag.
                     RequestLooper.stopDeviceOffLineDialog(imei)
                     i.putExtra("GoToPersonal", goToPersonal)
                     ActivityUtils.startActivity(i)
                 }

                 "TYPE_CALL" -> {
                     SimboxNotificationManager.cancelNotification(type,notificationId )
                     val goToHistory = bundle.get("GoToHistory") as Boolean
                     val i = Intent(context, HomeActivity::class.java)
                     i.putExtra("GoToHistory", goToHistory)
                     i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                     context?.startActivity(i)
                 }

                 "TYPE_NOTICE_QUESTION_SURVEY" -> {
                     SimboxNotificationManager.cancelNotification(type,notificationId )
                     val systemMessageIntent = Intent(context, SystemMessageActivity::class.java)
                     ActivityUtils.startActivity(systemMessageIntent)
                 }

                 "TYPE_SIP" -> {
                    // The tap goes to SplashActivity through ActivityUtils.goToCurrentActivity,
                    // and this branch does not read the tap's extras or notification id.
                    ActivityUtils.goToCurrentActivity(context, SplashActivity::class.java)
                 }

                "KEFU_UNREAD_MESSAGE" -> {
                    // Uses the application context rather than the receiver's context; the
                    // callback only logs unless the page opens.
                    KefuUtil.toKefuPage(Utils.getApp(), object: KefuUtil.KeFuCallBack{
                        override fun onStart() {
                            Timber.d("kefu onStart")
                        }

                        override fun onError() {
                            Timber.d("kefu onError")
                        }

                        override fun onSuccess() {
                            Timber.d("kefu onSuccess")
                            // The unread count is only logged. The sticky event is what other
                            // subscribers receive, and they can still get it if they register
                            // after it is posted.
                            val currentConnectUnReadMsgCount =
                                UdeskManager.getInstance().getCurrentConnectUnReadMsgCount(Utils.getApp())
                            EventBusUtil.postSticky(OnReadKefuEvent(true))
                            LogUtils.d(currentConnectUnReadMsgCount)
                        }

                    })

                }

                  "TYPE_SECRETARY_MESSAGE" -> {
                     SimboxNotificationManager.cancelNotification(type,notificationId )
                      val intent = Intent(context, MessageCallSecretaryActivity2::class.java)
                      // The inner intent shadows the receiver's intent parameter; only the
                      // bundle's imsi is passed on.
                      intent.putExtra("imsi", bundle.get("imsi").toString())
                      ActivityUtils.startActivity(intent)
                 }
            }
        }
    }

}
