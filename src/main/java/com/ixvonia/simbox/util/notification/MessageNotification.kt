/*
 * Supplies the new-message channel and its notification builder. On Android 8 and above, each
 * builder request first registers a high-importance channel with badge, vibration and lights that
 * is hidden on the lock screen, then builds on its id. Older versions get the channel-less
 * builder. The builder adds default vibration and sound, a blue light, public visibility and high
 * priority, which older versions use in place of channel settings.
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
class MessageNotification : SimboxNotification {
    private val context = SimboxApp.instance
    override fun getChannel(): Channel {
        return Channel.CHANNEL_NEW_MESSAGE
    }
    @RequiresApi(26)
    override fun createChannel(): String {
        Timber.d("create MessageNotification")
        // Id, name and description all come from getChannel, so the channel always matches the
        // CHANNEL_NEW_MESSAGE entry.
        val notificationChannel = NotificationChannel(
            getChannel().channelId,
            SimboxApp.instance.getString(getChannel().channelName),
            NotificationManager.IMPORTANCE_HIGH)
        // 是否显示角标
        notificationChannel.setShowBadge(true)
        // 设置通知出现时的是否震动（设备是否有震动）
        notificationChannel.enableVibration(true)
        // 是否开启长亮
        notificationChannel.enableLights(true)
        // 锁屏时不显示
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
        // 设置设置通知出现时的闪亮的颜色，如果设备支持的化
        notificationChannel.lightColor = Color.RED
        // 向channel中设置描述
        notificationChannel.description = SimboxApp.instance.getString(getChannel().description)
        val notificationManager = SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This runs on every builder request, and an existing id is accepted without error.
        notificationManager.createNotificationChannel(notificationChannel)
        return getChannel().channelId
    }

    override fun createNotificationCompatBuilder(): NotificationCompat.Builder {
        val channelId = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //Android 8及以上需要channel
            createChannel()
        }else{
            //旧版本兼容
            null
        }
        // A null id on older versions, or an empty one, falls back to the deprecated builder
        // without a channel.
        val builder = if (!(channelId.isNullOrEmpty())) {
            NotificationCompat.Builder(context, channelId)
        } else {
            NotificationCompat.Builder(context)
        }
        return builder.apply {
            setSmallIcon(R.drawable.ic_launcher_notif)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            // The light is on for 300 ms with an off time of 0 ms.
            setLights(Color.BLUE, 300, 0)
            // The two flags are combined with or, so vibration and sound both use the system
            // defaults.
            setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
            setVisibility(Notification.VISIBILITY_PUBLIC)
            setPriority(NotificationCompat.PRIORITY_HIGH)
        }
    }
}
