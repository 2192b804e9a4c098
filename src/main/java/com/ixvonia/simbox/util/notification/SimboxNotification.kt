/*
 * Contract for each notification type: name its Channel, register it, and return a configured
 * builder.
 */
package com.ixvonia.simbox.util.notification

import androidx.core.app.NotificationCompat

interface SimboxNotification {
    fun createNotificationCompatBuilder(): NotificationCompat.Builder
    fun getChannel(): Channel
    fun createChannel(): String
}
