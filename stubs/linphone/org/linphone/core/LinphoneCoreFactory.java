/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

/** Entry point: makes cores and keeps the logging switches. */
public abstract class LinphoneCoreFactory {
    private static LinphoneCoreFactory instance;
    private String logCollectionPath;
    private boolean logCollection;
    private boolean debugMode;

    public static synchronized LinphoneCoreFactory instance() {
        if (instance == null) instance = new LinphoneCoreFactoryImpl();
        return instance;
    }

    public void setLogCollectionPath(String path) { logCollectionPath = path; }
    public String getLogCollectionPath() { return logCollectionPath; }
    public void enableLogCollection(boolean enable) { logCollection = enable; }
    public boolean isLogCollectionEnabled() { return logCollection; }
    public void setDebugMode(boolean enable, String tag) { debugMode = enable; }
    public boolean isDebugMode() { return debugMode; }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener) {
        LinphoneCore lc = new LinphoneCore();
        if (listener != null) lc.addListener(listener);
        lc.start();
        return lc;
    }

    public LinphoneAuthInfo createAuthInfo(String username, String password, String domain) {
        return new LinphoneAuthInfo(username, password, domain);
    }

    public LinphoneAddress createLinphoneAddress(String uri) { return new LinphoneAddress(uri); }
}
