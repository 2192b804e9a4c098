/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** Call parameters; here only the custom SIP headers of the INVITE. */
public class LinphoneCallParams {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addCustomHeader(String name, String value) { headers.put(name, value); }
    public String getCustomHeader(String name) { return headers.get(name); }
    public Map<String, String> getCustomHeaders() { return headers; }
}
