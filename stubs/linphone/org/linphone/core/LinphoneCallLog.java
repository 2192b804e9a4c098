/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

public class LinphoneCallLog {
    public enum CallStatus { Success, Aborted, Missed, Declined }

    private static int nextId = 1;
    private final String callId;
    private final CallDirection direction;
    private final long timestamp;
    CallStatus status = CallStatus.Aborted;
    long connectedAt, connectedMs;

    LinphoneCallLog(CallDirection direction) {
        synchronized (LinphoneCallLog.class) { this.callId = "standin-call-" + (nextId++); }
        this.direction = direction;
        this.timestamp = System.currentTimeMillis();
    }

    public String getCallId() { return callId; }
    public CallDirection getDirection() { return direction; }
    /** Start of the call in ms. */
    public long getTimestamp() { return timestamp; }
    public CallStatus getStatus() { return status; }
    /** Seconds the call was connected (0 for a call never connected). */
    public int getCallDuration() { return (int) (connectedMs / 1000); }
}
