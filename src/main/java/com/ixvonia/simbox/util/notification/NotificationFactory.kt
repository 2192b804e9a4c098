package com.ixvonia.simbox.util.notification

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import kotlin.jvm.JvmStatic

object NotificationFactory {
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
        return when(type){
            "message_channel" -> MessageNotification() as SimboxNotification
            "system_channel" -> SystemNotification() as SimboxNotification
            "simbox_silent_mode_channel" -> SilentModeNotification() as SimboxNotification
            "service_channel" -> OtherNotification() as SimboxNotification
            "call_channel" -> CallNotification() as SimboxNotification
            else -> OtherNotification() as SimboxNotification
        }
    }
}
