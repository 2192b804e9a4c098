// A stand-in for Firebase Cloud Messaging and the legacy InstanceId (com.google.firebase): signatures the app calls; a received message (none arrive without Firebase).
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    /** The string extras of the message, less the google./from keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (v instanceof String && !key.startsWith("google.") && !key.equals("from")
                    && !key.equals("collapse_key")) {
                data.put(key, (String) v);
            }
        }
        return data;
    }

    public String getCollapseKey() { return bundle.getString("collapse_key"); }
    public String getFrom() { return bundle.getString("from"); }
    public String getMessageId() { return bundle.getString("google.message_id"); }
    public String getMessageType() { return bundle.getString("message_type"); }
    public String getTo() { return bundle.getString("google.to"); }
    public Notification getNotification() { return null; }
    public int getOriginalPriority() { return PRIORITY_UNKNOWN; }
    public int getPriority() { return PRIORITY_UNKNOWN; }
    public long getSentTime() { return bundle.getLong("google.sent_time", 0L); }
    public int getTtl() { return bundle.getInt("google.ttl", 0); }

    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }

    public static class Notification {
        public String getTitle() { return null; }
        public String getBody() { return null; }
    }
}
