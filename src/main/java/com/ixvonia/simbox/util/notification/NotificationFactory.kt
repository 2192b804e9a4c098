/*
 * Maps a channel id string to a SimboxNotification and forwards to its createChannel or
 * createNotificationCompatBuilder. JvmStatic lets Java callers use these as static methods.
 */
package com.ixvonia.simbox.util.notification

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import kotlin.jvm.JvmStatic

object NotificationFactory {
    /**
     * This requires API 26 because each implementation builds a NotificationChannel.
     */
    @RequiresApi(26)
    @JvmStatic
    fun createChannel(type:String):String{
        return createChannel(createNotification(type))
    }
    @RequiresApi(26)
    @JvmStatic
    fun createChannel(notification: SimboxNotification):String{
        return notification.createChannel()
    }

    @JvmStatic
    fun createNotificationCompatBuilder(type:String):NotificationCompat.Builder{
        return createNotificationCompatBuilder(createNotification(type))
    }
    @JvmStatic
    fun createNotificationCompatBuilder(notification: SimboxNotification):NotificationCompat.Builder{
        return notification.createNotificationCompatBuilder()
    }

    @JvmStatic
    fun createNotification(type:String): SimboxNotification {
        // The ids match the Channel entries. An unknown id falls back to OtherNotification, the
        // same as service_channel.
        return when(type){
            "message_channel" -> MessageNotification()
            "system_channel" -> SystemNotification()
            "simbox_silent_mode_channel" -> SilentModeNotification()
            "service_channel" -> OtherNotification()
            "call_channel" -> CallNotification()
            else -> OtherNotification()
        }
    }
}
