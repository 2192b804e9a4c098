/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

/** A conversation with one peer; sending hands the message to the core. */
public class LinphoneChatRoom {
    private final LinphoneCore core;
    private final LinphoneAddress peer;

    LinphoneChatRoom(LinphoneCore core, LinphoneAddress peer) {
        this.core = core;
        this.peer = peer;
    }

    public LinphoneAddress getPeerAddress() { return peer; }

    public LinphoneChatMessage createLinphoneChatMessage(String text) {
        return new LinphoneChatMessage(core.getIdentityAddress(), peer, text);
    }

    public void sendChatMessage(LinphoneChatMessage message) {
        core.recordSent(message);
        message.setState(LinphoneChatMessage.State.InProgress);
    }
}
