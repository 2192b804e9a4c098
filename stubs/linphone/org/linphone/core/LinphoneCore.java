/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SIP engine. Listener callbacks run on the thread that caused them. Box side (for tests and the start
 * command): {@link #setRegistrationAnswer}, {@link #receiveCall}, {@link #remoteRinging}, {@link #remoteAccept},
 * {@link #remoteHangup}, {@link #remoteError}, {@link #receiveMessage}; what the app sent:
 * {@link #getSentMessages}, {@link #getPlacedCalls}.
 */
public class LinphoneCore {
    public enum GlobalState { GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown }

    public enum RegistrationState { RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed }

    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxies = new ArrayList<>();
    private final List<LinphoneCall> calls = new CopyOnWriteArrayList<>();
    private final List<LinphoneCall> placedCalls = new CopyOnWriteArrayList<>();
    private final List<LinphoneChatMessage> sentMessages = new CopyOnWriteArrayList<>();
    private LinphoneProxyConfig defaultProxy;
    private GlobalState globalState = GlobalState.GlobalOff;
    private boolean networkReachable = true;
    private boolean micMuted;
    private int registrationAnswer = 200;
    private char lastDtmf;
    private final StringBuilder dtmfSent = new StringBuilder();

    void start() {
        setGlobal(GlobalState.GlobalStartup);
        setGlobal(GlobalState.GlobalOn);
    }

    public void destroy() {
        for (LinphoneCall c : calls) endCall(c, null, false);
        setGlobal(GlobalState.GlobalShutdown);
        setGlobal(GlobalState.GlobalOff);
        listeners.clear();
    }

    private void setGlobal(GlobalState s) {
        globalState = s;
        for (LinphoneCoreListener l : listeners) l.globalState(this, s, s.name());
    }

    public GlobalState getGlobalState() { return globalState; }
    public void addListener(LinphoneCoreListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }
    public void removeListener(LinphoneCoreListener l) { listeners.remove(l); }

    // ---- account and registration ----
    public void addAuthInfo(LinphoneAuthInfo info) {
        for (int i = authInfos.size() - 1; i >= 0; i--) {
            if (authInfos.get(i).getUsername().equals(info.getUsername())) authInfos.remove(i);
        }
        authInfos.add(info);
    }

    public LinphoneAuthInfo[] getAuthInfosList() { return authInfos.toArray(new LinphoneAuthInfo[0]); }
    public void clearAuthInfos() { authInfos.clear(); }

    public LinphoneProxyConfig createProxyConfig(String identity, String proxy) {
        return new LinphoneProxyConfig(identity, proxy);
    }

    public void addProxyConfig(LinphoneProxyConfig cfg) {
        proxies.add(cfg);
        register(cfg);
    }

    public void setDefaultProxyConfig(LinphoneProxyConfig cfg) { defaultProxy = cfg; }
    public LinphoneProxyConfig getDefaultProxyConfig() { return defaultProxy; }
    public LinphoneProxyConfig[] getProxyConfigList() { return proxies.toArray(new LinphoneProxyConfig[0]); }

    public void clearProxyConfigs() {
        for (LinphoneProxyConfig cfg : new ArrayList<>(proxies)) {
            cfg.state = RegistrationState.RegistrationCleared;
            fireRegistration(cfg, RegistrationState.RegistrationCleared, "Registration cleared", 200);
        }
        proxies.clear();
        defaultProxy = null;
    }

    /** Sends REGISTER again for every account. */
    public void refreshRegisters() {
        for (LinphoneProxyConfig cfg : new ArrayList<>(proxies)) register(cfg);
    }

    /** Box side: the status code the node answers to the next REGISTERs (200 = accepted). */
    public void setRegistrationAnswer(int code) { registrationAnswer = code; }

    private void register(LinphoneProxyConfig cfg) {
        cfg.state = RegistrationState.RegistrationProgress;
        fireRegistration(cfg, RegistrationState.RegistrationProgress, "Registration in progress", 0);
        String user = cfg.getIdentity().getUserName();
        boolean known = false;
        for (LinphoneAuthInfo a : authInfos) {
            if (a.getUsername() != null && a.getUsername().equals(user) && a.getPassword() != null && !a.getPassword().isEmpty()) known = true;
        }
        int code = !networkReachable ? 503 : !known ? 401 : registrationAnswer;
        if (code == 200) {
            cfg.state = RegistrationState.RegistrationOk;
            fireRegistration(cfg, RegistrationState.RegistrationOk, "Registration successful", 200);
        } else {
            cfg.state = RegistrationState.RegistrationFailed;
            fireRegistration(cfg, RegistrationState.RegistrationFailed, code == 401 ? "Unauthorized" : "Registration failed", code);
        }
    }

    private void fireRegistration(LinphoneProxyConfig cfg, RegistrationState s, String msg, int code) {
        for (LinphoneCoreListener l : listeners) l.registrationState(this, cfg, s, msg, code);
    }

    public void setNetworkReachable(boolean reachable) {
        boolean was = networkReachable;
        networkReachable = reachable;
        if (reachable && !was) refreshRegisters();
    }

    public boolean isNetworkReachable() { return networkReachable; }

    LinphoneAddress getIdentityAddress() {
        return defaultProxy != null ? defaultProxy.getIdentity() : new LinphoneAddress("sip:anonymous@localhost");
    }

    // ---- calls ----
    public LinphoneCallParams createCallParams(LinphoneCall call) { return new LinphoneCallParams(); }

    /** Places a call (sends INVITE with the params' headers). */
    public LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params) {
        LinphoneCall call = new LinphoneCall(this, CallDirection.Outgoing, to, params);
        calls.add(call);
        placedCalls.add(call);
        changeState(call, LinphoneCall.State.OutgoingInit);
        changeState(call, LinphoneCall.State.OutgoingProgress);
        return call;
    }

    public LinphoneCall invite(String to) { return inviteAddressWithParams(new LinphoneAddress(to), createCallParams(null)); }

    public LinphoneCall[] getCalls() { return calls.toArray(new LinphoneCall[0]); }
    public int getCallsNb() { return calls.size(); }

    public LinphoneCall getCurrentCall() {
        for (LinphoneCall c : calls) {
            if (c.getState() == LinphoneCall.State.Connected || c.getState() == LinphoneCall.State.StreamsRunning) return c;
        }
        for (LinphoneCall c : calls) {
            if (c.getDirection() == CallDirection.Outgoing) return c;
        }
        return null;
    }

    public boolean isIncall() { return getCurrentCall() != null; }

    public boolean isInComingInvitePending() {
        for (LinphoneCall c : calls) if (c.getState() == LinphoneCall.State.IncomingReceived) return true;
        return false;
    }

    public void acceptCall(LinphoneCall call) {
        if (call == null || call.getState() != LinphoneCall.State.IncomingReceived) return;
        call.getCallLog().status = LinphoneCallLog.CallStatus.Success;
        changeState(call, LinphoneCall.State.Connected);
        changeState(call, LinphoneCall.State.StreamsRunning);
    }

    public void terminateCall(LinphoneCall call) { endCall(call, null, true); }

    public void terminateAllCalls() { for (LinphoneCall c : calls) endCall(c, null, true); }

    void endCall(LinphoneCall call, ErrorInfo info, boolean local) {
        if (call == null || !calls.contains(call)) return;
        boolean connected = call.getState() == LinphoneCall.State.Connected || call.getState() == LinphoneCall.State.StreamsRunning;
        if (connected) {
            call.getCallLog().connectedMs = System.currentTimeMillis() - call.getCallLog().connectedAt;
        } else {
            call.getCallLog().status = call.getDirection() == CallDirection.Incoming
                    ? (local ? LinphoneCallLog.CallStatus.Declined : LinphoneCallLog.CallStatus.Missed)
                    : LinphoneCallLog.CallStatus.Aborted;
        }
        call.setErrorInfo(info);
        calls.remove(call);
        changeState(call, LinphoneCall.State.CallEnd);
        changeState(call, LinphoneCall.State.CallReleased);
    }

    private void changeState(LinphoneCall call, LinphoneCall.State s) {
        call.setState(s);
        if (s == LinphoneCall.State.Connected) call.getCallLog().connectedAt = System.currentTimeMillis();
        ErrorInfo ei = call.getErrorInfo();
        for (LinphoneCoreListener l : listeners) l.callState(this, call, s, s.name(), ei.getProtocolCode(), ei.getReason());
    }

    public boolean isMicMuted() { return micMuted; }
    public void muteMic(boolean mute) { micMuted = mute; }
    public void sendDtmf(char number) { lastDtmf = number; dtmfSent.append(number); }
    public void stopDtmf() { }
    /** DTMF digits sent during calls so far. */
    public String getSentDtmf() { return dtmfSent.toString(); }

    // ---- messages ----
    public LinphoneChatRoom getOrCreateChatRoom(String to) { return new LinphoneChatRoom(this, new LinphoneAddress(to)); }

    void recordSent(LinphoneChatMessage message) { sentMessages.add(message); }

    // ---- box side ----
    /** The box calls the app: an INVITE with custom headers (phone_num, phone_imsi, phone_token...). */
    public LinphoneCall receiveCall(String fromUri, Map<String, String> headers) {
        LinphoneCall call = new LinphoneCall(this, CallDirection.Incoming, new LinphoneAddress(fromUri), null);
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) call.getRemoteParams().addCustomHeader(e.getKey(), e.getValue());
        call.getCallLog().status = LinphoneCallLog.CallStatus.Missed;
        calls.add(call);
        changeState(call, LinphoneCall.State.IncomingReceived);
        return call;
    }

    public void remoteRinging(LinphoneCall call) {
        if (calls.contains(call)) changeState(call, LinphoneCall.State.OutgoingRinging);
    }

    public void remoteAccept(LinphoneCall call) {
        if (!calls.contains(call)) return;
        call.getCallLog().status = LinphoneCallLog.CallStatus.Success;
        changeState(call, LinphoneCall.State.Connected);
        changeState(call, LinphoneCall.State.StreamsRunning);
    }

    public void remoteHangup(LinphoneCall call) { endCall(call, null, false); }

    /** The box refuses or breaks the call: final response headers (e.g. limitSec) and the error reason. */
    public void remoteError(LinphoneCall call, ErrorInfo info, Map<String, String> headers) {
        if (!calls.contains(call)) return;
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) call.getRemoteParams().addCustomHeader(e.getKey(), e.getValue());
        call.setErrorInfo(info);
        calls.remove(call);
        if (call.getDirection() == CallDirection.Incoming) call.getCallLog().status = LinphoneCallLog.CallStatus.Missed;
        changeState(call, LinphoneCall.State.Error);
        changeState(call, LinphoneCall.State.CallReleased);
    }

    /** The box sends a SIP MESSAGE with custom headers (X-phone_num, X-phone_cmd, ...) and a body. */
    public LinphoneChatMessage receiveMessage(String fromUri, Map<String, String> headers, String body) {
        LinphoneAddress from = new LinphoneAddress(fromUri);
        LinphoneChatMessage msg = new LinphoneChatMessage(from, getIdentityAddress(), body);
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) msg.addCustomHeader(e.getKey(), e.getValue());
        LinphoneChatRoom room = new LinphoneChatRoom(this, from);
        for (LinphoneCoreListener l : listeners) l.messageReceived(this, room, msg);
        return msg;
    }

    /** The node answers a MESSAGE the app sent: 200 delivered, any other code not delivered. */
    public void answerMessage(LinphoneChatMessage message, int code) {
        message.setState(code == 200 ? LinphoneChatMessage.State.Delivered : LinphoneChatMessage.State.NotDelivered);
    }

    /** MESSAGEs the app sent, oldest first. */
    public List<LinphoneChatMessage> getSentMessages() { return Collections.unmodifiableList(sentMessages); }

    /** Calls the app placed, oldest first (ended ones included). */
    public List<LinphoneCall> getPlacedCalls() { return Collections.unmodifiableList(placedCalls); }
}
