/*
 * Builds notifications for the system channel, following the same path as the silent-mode class.
 * createNotificationCompatBuilder registers the channel on Android O and later, then binds a
 * builder to the returned id, or uses a builder with no channel below O. Here the channel
 * vibrates, shows no badge, has lights disabled and is secret on the lock screen, and plays the
 * app's raw iny sound. The builder adds a white accent colour, default vibration, zero light
 * timings and high priority for systems without channels.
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

class SystemNotification : SimboxNotification{
    /**
     * Application instance, used as the Context for the builders and for decoding the large icon.
     */
    private val context = SimboxApp.getInstance()

    override fun getChannel(): Channel{
        return Channel.CHANNEL_SYSTEM
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun createChannel() : String {
        Timber.d("create SystemNotification")
        // Channel.CHANNEL_SYSTEM is named directly here instead of through getChannel(), so
        // changing one without the other would register a channel that the builder does not use.
        val notificationCh = NotificationChannel(
                Channel.CHANNEL_SYSTEM.channelId,
                SimboxApp.getInstance().getString(Channel.CHANNEL_SYSTEM.channelName),
                NotificationManager.IMPORTANCE_HIGH
        )
        notificationCh.description = SimboxApp.getInstance().getString(Channel.CHANNEL_SYSTEM.description)
        notificationCh.setShowBadge(false)
        notificationCh.enableLights(false)
        notificationCh.enableVibration(true)
        notificationCh.lightColor = Color.RED
        notificationCh.lockscreenVisibility = Notification.VISIBILITY_SECRET
        notificationCh.setSound(
                Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE
                                + "://" + SimboxApp.getInstance().packageName
                                + "/" + R.raw.iny
                ), null
        )
        // Re-creating an existing channel id only refreshes its name and description, so the
        // vibration, light and sound choices above stick from the first creation.
        val notificationManager = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationCh)
        return Channel.CHANNEL_SYSTEM.channelId
    }

    override fun createNotificationCompatBuilder(): NotificationCompat.Builder {
        var channelId: String? = null
        // Below API 26 channelId stays null and the channel-less constructor is chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel()
        }
        var builder: NotificationCompat.Builder?
        builder = if (channelId.isNullOrEmpty()){
            NotificationCompat.Builder(context)
        } else {
            NotificationCompat.Builder(context, channelId)
        }
        builder.setSmallIcon(R.drawable.ic_launcher_notif)
            .setColor(Color.WHITE)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setDefaults(Notification.DEFAULT_VIBRATE) // 震动
            .setLights(Color.BLUE, 0, 0)
            .setSound(
                    Uri.parse(
                            ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + SimboxApp.getInstance()
                                    .packageName + "/" + R.raw.iny
                    )
            )
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setPriority(Notification.PRIORITY_HIGH)
        return builder
    }

}
