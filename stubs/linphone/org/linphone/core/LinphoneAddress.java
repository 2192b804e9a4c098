/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

/** A SIP URI: sip(s):user@domain:port[;transport=x]. */
public class LinphoneAddress {
    private String scheme = "sip";
    private String userName;
    private String domain;
    private int port;
    private String transport;

    public LinphoneAddress(String uri) {
        String s = uri == null ? "" : uri.trim();
        int semi = s.indexOf(';');
        if (semi >= 0) {
            String params = s.substring(semi + 1);
            s = s.substring(0, semi);
            for (String p : params.split(";")) {
                if (p.startsWith("transport=")) transport = p.substring("transport=".length());
            }
        }
        if (s.startsWith("sips:")) { scheme = "sips"; s = s.substring(5); }
        else if (s.startsWith("sip:")) { s = s.substring(4); }
        int at = s.indexOf('@');
        if (at >= 0) { userName = s.substring(0, at); s = s.substring(at + 1); }
        int colon = s.lastIndexOf(':');
        if (colon >= 0) {
            domain = s.substring(0, colon);
            try { port = Integer.parseInt(s.substring(colon + 1)); } catch (NumberFormatException e) { port = 0; }
        } else {
            domain = s;
        }
    }

    public String getUserName() { return userName; }
    public String getDomain() { return domain; }
    public int getPort() { return port; }
    public String getTransport() { return transport; }
    public String getScheme() { return scheme; }

    public String asStringUriOnly() {
        return scheme + ":" + (userName != null ? userName + "@" : "") + domain + (port > 0 ? ":" + port : "");
    }

    @Override
    public String toString() { return asStringUriOnly(); }
}
