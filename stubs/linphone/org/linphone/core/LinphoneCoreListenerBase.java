/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

/** Listener with empty callbacks; override the ones needed. */
public class LinphoneCoreListenerBase implements LinphoneCoreListener {
    @Override public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message, int reason, String errorMsg) { }
    @Override public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) { }
    @Override public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message, int code) { }
    @Override public void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) { }
    @Override public void uCLinphoneChatMessageFileReceivedArriveID(LinphoneCore lc, String msgToken, String msgCode) { }
}
