// A stand-in for the Hyphenate helpdesk easeui kefu module (com.hyphenate.helpdesk): signatures the app calls; the helpdesk settings.
package com.hyphenate.helpdesk.easeui.kefu.ui;

public class KeFuOptions {
    public final String appKey;
    public final String tenantId;
    public final String serviceNumber;
    public final String loginPrefix;
    public final String userAvatar;
    public final String evaluateTip;
    public final String evaluateIcon;

    public KeFuOptions(String appKey, String tenantId, String serviceNumber, String loginPrefix,
                       String userAvatar, String evaluateTip, String evaluateIcon) {
        this.appKey = appKey;
        this.tenantId = tenantId;
        this.serviceNumber = serviceNumber;
        this.loginPrefix = loginPrefix;
        this.userAvatar = userAvatar;
        this.evaluateTip = evaluateTip;
        this.evaluateIcon = evaluateIcon;
    }
}
