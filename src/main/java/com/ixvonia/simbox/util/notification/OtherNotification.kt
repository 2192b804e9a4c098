/*
 * Supplies the service channel and its notification builder. On Android 8 and above, each builder
 * request first registers a low-importance channel with no badge, lights or vibration but with a
 * sound from raw resources, then builds on its id. Older versions get the channel-less builder.
 * The builder asks for maximum priority and private visibility and logs each request.
 */
package com.ixvonia.simbox.util.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp

@Suppress("DEPRECATION")
class OtherNotification : SimboxNotification {
    private val context = SimboxApp.instance;
    override fun getChannel(): Channel {
        return Channel.CHANNEL_OTHER
    }

    @RequiresApi(26)
    override fun createChannel(): String {
        Timber.d( "create OtherNotification")
        val notificationChannel = NotificationChannel(getChannel().channelId,
                SimboxApp.instance.getString(getChannel().channelName),
                NotificationManager.IMPORTANCE_LOW)
        notificationChannel.description = SimboxApp.instance.getString(getChannel().description)
        // 是否显示角标
        notificationChannel.setShowBadge(false)
        //通知是否允许呼吸灯闪烁
        notificationChannel.enableLights(false)
        //设置设备是否应在通知到达时振动
        notificationChannel.enableVibration(false)
        // 设置通知出现时的声音，默认通知是有声音的
        val sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + SimboxApp.instance.packageName + "/" + R.raw.novice_guide_sound);
        // No audio attributes are passed with the sound.
        notificationChannel.setSound(sound, null);
        val notificationManager = SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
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
        Timber.d("other channel!!!!")
        return builder.apply {
            setSmallIcon(R.drawable.ic_launcher_notif)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            // An on time of 0 ms leaves the light dark on devices that still use per-notification
            // lights.
            setLights(Color.BLUE, 0, 0)
            // With private visibility, the notification appears on a secure lock screen but its
            // content stays hidden there.
            setVisibility(Notification.VISIBILITY_PRIVATE)
            setPriority(NotificationCompat.PRIORITY_MAX)
        }
    }
}
