/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

/** Why a call ended: protocol ("SIP" or "Q.850"), its code and reason phrase, and an optional sub error. */
public class ErrorInfo {
    private final String protocol;
    private final int protocolCode;
    private final String reason;
    private final ErrorInfo subErrorInfo;

    public ErrorInfo(String protocol, int protocolCode, String reason, ErrorInfo subErrorInfo) {
        this.protocol = protocol;
        this.protocolCode = protocolCode;
        this.reason = reason;
        this.subErrorInfo = subErrorInfo;
    }

    public String getProtocol() { return protocol; }
    public int getProtocolCode() { return protocolCode; }
    public String getReason() { return reason; }
    public ErrorInfo getSubErrorInfo() { return subErrorInfo; }

    @Override
    public String toString() { return protocol + " " + protocolCode + " " + reason; }
}
