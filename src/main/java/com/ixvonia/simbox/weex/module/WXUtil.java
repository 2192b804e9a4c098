/*
 * Forwards a named event and its parameters to the event bus as a FireGlobalEvent. A null or empty
 * event name is dropped without posting.
 */
package com.ixvonia.simbox.weex.module;

import com.ixvonia.simbox.events.FireGlobalEvent;
import com.ixvonia.simbox.util.EventBusUtil;

import java.util.Map;

public class WXUtil {
    public static void onNotifyAllToWx(String event, Map<String, Object> paramMap) {
        if (event != null && !event.equals("")) {
            EventBusUtil.post(new FireGlobalEvent(event, paramMap));
        }
    }

}
