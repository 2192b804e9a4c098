/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The SIP account on one node: identity, proxy address, REGISTER headers and registration state. */
public class LinphoneProxyConfig {
    private final LinphoneAddress identity;
    private final LinphoneAddress address;
    private final Map<String, String> headers = new LinkedHashMap<>();
    LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;

    public LinphoneProxyConfig(String identity, String proxy) {
        this.identity = new LinphoneAddress(identity);
        this.address = new LinphoneAddress(proxy);
    }

    public LinphoneAddress getAddress() { return address; }
    public LinphoneAddress getIdentity() { return identity; }
    public String getDomain() { return address.getDomain(); }
    public boolean isRegistered() { return state == LinphoneCore.RegistrationState.RegistrationOk; }
    public LinphoneCore.RegistrationState getState() { return state; }
    public void setCustomHeader(String name, String value) { headers.put(name, value); }
    public String getCustomHeader(String name) { return headers.get(name); }
}
