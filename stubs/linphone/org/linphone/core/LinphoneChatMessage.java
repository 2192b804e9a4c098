/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A SIP MESSAGE: text body plus custom headers, and its delivery state once sent. */
public class LinphoneChatMessage {
    public enum State { Idle, InProgress, Delivered, NotDelivered }

    public interface LinphoneChatMessageListener {
        void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, State state);
    }

    private final LinphoneAddress from;
    private final LinphoneAddress to;
    private final String text;
    private final long time = System.currentTimeMillis();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private State state = State.Idle;
    private LinphoneChatMessageListener listener;

    public LinphoneChatMessage(LinphoneAddress from, LinphoneAddress to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public void addCustomHeader(String name, String value) { headers.put(name, value); }
    public String getCustomHeader(String name) { return headers.get(name); }
    public Map<String, String> getCustomHeaders() { return headers; }
    public String getText() { return text; }
    public LinphoneAddress getFrom() { return from; }
    public LinphoneAddress getTo() { return to; }
    public long getTime() { return time; }
    public State getState() { return state; }
    public void setListener(LinphoneChatMessageListener l) { listener = l; }

    void setState(State s) {
        state = s;
        if (listener != null) listener.onLinphoneChatMessageStateChanged(this, s);
    }
}
