/*
 * Lists each notification channel as an id, a name string resource and a description string
 * resource. NotificationFactory maps the same id strings to notification classes, so an id changed
 * here must also change there.
 */
package com.ixvonia.simbox.util.notification

import com.ixvonia.simbox.R

enum class Channel(var channelId: String, var channelName: Int, var description: Int) {
    CHANNEL_NEW_MESSAGE("message_channel", R.string.notification_channel_message,
        R.string.notification_channel_message_description),
    CHANNEL_SILENT_MODE("simbox_silent_mode_channel", R.string.notification_channel_silent_mode,
        R.string.notification_channel_silent_mode_description),
    CHANNEL_SYSTEM("system_channel", R.string.notification_channel_system,
        R.string.notification_channel_system_description),
    CHANNEL_OTHER("service_channel", R.string.notification_channel_other,
        R.string.notification_channel_other_description),
    /**
     * The call channel uses the generic tip string as its name and shares its description resource
     * with CHANNEL_OTHER.
     */
    CALL_MODE("call_channel", R.string.tip,
        R.string.notification_channel_other_description)
}
