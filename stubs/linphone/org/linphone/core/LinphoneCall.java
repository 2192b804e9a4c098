/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

import java.io.FileOutputStream;
import java.io.IOException;

/** One call. Its states reach the core's listeners; the fork's media switches are only remembered. */
public class LinphoneCall {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning,
        CallEnd, Error, CallReleased
    }

    private final LinphoneCore core;
    private final LinphoneCallLog callLog;
    private final LinphoneAddress remoteAddress;
    private final LinphoneCallParams localParams;
    private final LinphoneCallParams remoteParams = new LinphoneCallParams();
    private State state = State.Idle;
    private ErrorInfo errorInfo = new ErrorInfo("SIP", 0, "None", null);
    private String recordPath;
    private boolean recording;
    /** Media channel choices of the fork, kept for inspection. */
    public boolean b64UseTcp, useTcp, udpEncrypt, noiseGate;
    public String mediaIp;
    public int mediaPort;

    LinphoneCall(LinphoneCore core, CallDirection direction, LinphoneAddress remote, LinphoneCallParams local) {
        this.core = core;
        this.callLog = new LinphoneCallLog(direction);
        this.remoteAddress = remote;
        this.localParams = local != null ? local : new LinphoneCallParams();
    }

    public State getState() { return state; }
    void setState(State s) { state = s; }
    public LinphoneCallLog getCallLog() { return callLog; }
    public CallDirection getDirection() { return callLog.getDirection(); }
    public LinphoneAddress getRemoteAddress() { return remoteAddress; }
    /** The parameters the app sent (INVITE or answer headers). */
    public LinphoneCallParams getCurrentParams() { return localParams; }
    /** The headers the box sent: the INVITE for incoming calls, the final response for outgoing ones. */
    public LinphoneCallParams getRemoteParams() { return remoteParams; }
    public ErrorInfo getErrorInfo() { return errorInfo; }
    void setErrorInfo(ErrorInfo info) { if (info != null) errorInfo = info; }

    /** Ends the call with the given reason (sent to the box in the BYE/decline). */
    public void terminateWithErrorInfo(ErrorInfo info) {
        core.endCall(this, info, true);
    }

    public void setB64UseTcp(boolean on, String ip, int port) { b64UseTcp = on; mediaIp = ip; mediaPort = port; }
    public void setUseTcp(boolean on, String ip, int port) { useTcp = on; mediaIp = ip; mediaPort = port; }
    public void setUdpEncrypt(boolean on, String ip, int port) { udpEncrypt = on; mediaIp = ip; mediaPort = port; }
    public void setNoiseGate(boolean on) { noiseGate = on; }
    /** Echo cancellation of the call's audio, kept for inspection. */
    public boolean echoCancellation;
    public void enableEchoCancellation(boolean on) { echoCancellation = on; }

    /** Starts recording to a WAV file; without audio the file holds a header and no samples. */
    public void UCstartRecording(String path) { recordPath = path; recording = true; }

    public void UCstopRecording() {
        if (!recording || recordPath == null) return;
        recording = false;
        try (FileOutputStream out = new FileOutputStream(recordPath)) {
            out.write(emptyWav());
        } catch (IOException e) {
            // nothing to record to
        }
    }

    public boolean isRecording() { return recording; }

    private static byte[] emptyWav() {
        int rate = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(0);
        return b.array();
    }
}
