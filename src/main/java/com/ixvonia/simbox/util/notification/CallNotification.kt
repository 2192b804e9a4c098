/*
 * Supplies the call channel and its notification builder. On Android 8 and above,
 * createNotificationCompatBuilder first registers a high-importance channel with no badge, lights
 * or vibration and hidden on the lock screen, then builds on that channel id. Older versions get
 * the channel-less builder. Either way, the builder gets the app icons, high priority and public
 * visibility.
 */
package com.ixvonia.simbox.util.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp

@Suppress("DEPRECATION")
class CallNotification : SimboxNotification {
    /**
     * The application instance serves as the context both for the builder and for decoding the
     * large icon.
     */
    private val context = SimboxApp.instance
    override fun getChannel(): Channel {
        return Channel.CALL_MODE
    }

    @RequiresApi(26)
    override fun createChannel(): String {
        Timber.d("create CallNotification")
        val notificationChannel = NotificationChannel(Channel.CALL_MODE.channelId,
                SimboxApp.instance.getString(Channel.CALL_MODE.channelName),
                NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = SimboxApp.instance.getString(Channel.CALL_MODE.description)
        // 是否显示角标
        notificationChannel.setShowBadge(false)
        // 是否开启长亮
        notificationChannel.enableLights(false)
        // 是否震动
        notificationChannel.enableVibration(false)
        // 设置设置通知出现时的闪亮的颜色，如果设备支持的化
        notificationChannel.lightColor = Color.RED
        // 锁屏时不显示
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
        // 创建channel
        val notificationManager = SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registering an id that already exists raises no error, so every builder request can call
        // this. The platform keeps most settings of an existing channel, so later changes to
        // lights or vibration here may not reach devices where the channel already exists.
        notificationManager.createNotificationChannel(notificationChannel)
        return Channel.CALL_MODE.channelId
    }

    override fun createNotificationCompatBuilder(): NotificationCompat.Builder {
        val channelId = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //Android 8及以上需要channel
            createChannel()
        }else{
            //旧版本兼容
            null
        }
        // Below Android 8 the id is null, and an empty id is treated the same way. Both fall back
        // to the deprecated single-argument builder that the class-level suppression covers.
        val builder = if (!(channelId.isNullOrEmpty())) {
            NotificationCompat.Builder(context, channelId)
        } else {
            NotificationCompat.Builder(context)
        }
        return builder.apply {
            setSmallIcon(R.drawable.ic_launcher_notif)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            // An on time of 0 ms leaves the light dark on devices that still use per-notification
            // lights.
            setLights(Color.BLUE, 0, 0)
            setVisibility(Notification.VISIBILITY_PUBLIC)
            setPriority(NotificationCompat.PRIORITY_HIGH)
        }
    }
}
