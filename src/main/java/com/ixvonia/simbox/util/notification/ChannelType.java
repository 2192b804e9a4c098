/*
 * String ids of notification channels held as constants; SOURCE retention means the annotation is
 * discarded at compile time and only the constant values are used.
 */
package com.ixvonia.simbox.util.notification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChannelType {

    String SERVICE_MODE = "service_channel";

    String CALL_MODE = "call_channel";

    String SILENT_MODE = "simbox_silent_mode_channel";

    String NEW_MESSAGE = "message_channel";

    String SYSTEM = "system_channel";

    String OTHER = "service_channel";
}
