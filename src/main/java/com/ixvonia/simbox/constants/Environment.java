package com.ixvonia.simbox.constants;

import com.ixvonia.sdk.constants.SBConfig;

import java.net.URI;

/**
 * The server environment: every base address the app talks to (BSS host, VoIP/TSS host, payment
 * hosts, app-update host, traffic-share page, SIP access node) and the partner/client codes sent
 * with the requests.
 * <p>
 * All addresses come from ONE setting, the system property {@value #SERVER_PROPERTY} (the base URL
 * of the stand-in server, e.g. {@code http://127.0.0.1:8080}); it is read on every call, so a
 * change applies to every URL built afterwards. The named environments (see DebugSetting) only
 * change {@link #getAppEnv()}, they all point at the same setting.
 */
public class Environment {
    /** System property holding the base URL of the server (scheme, host, port; no path). */
    public static final String SERVER_PROPERTY = "simbox.server";
    /** System property holding the TCP port of the SIP access node on the server's host. */
    public static final String SIP_PORT_PROPERTY = "simbox.sip.port";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    public static final Companion Companion = new Companion();

    private String appEnv;

    public Environment(String appEnv) {
        switchEnvironment(appEnv, false);
    }

    /** The server setting without a trailing slash. */
    public static String server() {
        String s = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    public static void setServer(String baseUrl) {
        System.setProperty(SERVER_PROPERTY, baseUrl);
    }

    /** Host name of the server setting, for the code's fixed host/IP addresses. */
    public static String host() {
        return URI.create(server()).getHost();
    }

    public static int sipPort() {
        return Integer.parseInt(System.getProperty(SIP_PORT_PROPERTY, "5060"));
    }

    /** Every named environment uses the one server setting; DebugSetting stores the name in prefs itself. */
    public void switchEnvironment(String name, boolean save) {
        appEnv = name == null ? "" : name;
    }

    public String getAppEnv() {
        return appEnv;
    }

    /** Retrofit base of the BSS host: ends with "/" (NetUtil appends "webmps/..." to it). */
    public String getBssIP() {
        return server() + "/";
    }

    /** VoIP/TSS host: no trailing "/" (callers append "/tss/..."). */
    public String getVoipIP() {
        return server();
    }

    public String getAlipayUrl() {
        return server();
    }

    public String getWeixinUrl() {
        return server();
    }

    public String getPaypalUrl() {
        return server();
    }

    public String getAppUpdateUrl() {
        return server();
    }

    public String getDataTrafficShareUrl() {
        return server() + "/traffic";
    }

    public String getPartnerCode() {
        return "simbox";
    }

    public String getClientId() {
        return "simbox-android";
    }

    public String getClientSecret() {
        return "simbox-android-secret";
    }

    public String getEnterpriseCode() {
        return "SIMBOX";
    }

    /** The SIP access node list: one node, on the server's host, plain TCP (tlsport 0). */
    public String getSipIps() {
        return "[{\"publicip\":\"" + host() + "\",\"privateip\":\"" + host() + "\",\"port\":" + sipPort()
                + ",\"tlsport\":0,\"mediaPort\":" + sipPort() + ",\"transport\":\"TCP\",\"flag\":0}]";
    }

    /** A fresh SDK config for this environment. */
    public SBConfig getSBConfig() {
        SBConfig config = new SBConfig();
        config.setBssIP(getBssIP());
        config.setVoipIP(getVoipIP());
        config.setPartnerCode(getPartnerCode());
        config.setClientId(getClientId());
        config.setClientSecret(getClientSecret());
        config.setEnterpriseCode(getEnterpriseCode());
        config.setSipIp(host());
        config.setPort(String.valueOf(sipPort()));
        config.setSipIps(getSipIps());
        return config;
    }

    @Override
    public String toString() {
        return "Environment(" + appEnv + ", " + server() + ")";
    }

    /** The environment names, as the Kotlin companion the callers use. */
    public static final class Companion {
        public String getEnvironmentSAAS1Glocalme() {
            return "EnvironmentSAAS1Glocalme";
        }
    }
}
