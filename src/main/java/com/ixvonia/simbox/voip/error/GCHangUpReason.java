package com.ixvonia.simbox.voip.error;

/**
 * Integer reason codes for ending a call from the app side. Zero is a normal clear, and every
 * other code is a distinct nonzero value.
 */
public class GCHangUpReason {
    public static final int GCHangUpAppNormalClear = 0;
    /**通话中，GSM来电话 */
    public static final int GCHangUpAppGSMIsOffhook = 753;
    /**通话中，登录到另外的设备 */
    public static final int GCHangUpAppLoginedOnOtherDevice = 754;
    /**通话中，强制登出*/
    public static final int GCHangUpAppForcedLogout = 755;
    /**同异地，终止对端话路*/
    public static final int GCHangUpAppTogetherWithDestSim = 751;
    /**通话中用户电切*/
    public static final int GCHangUpAppCallAfterLogout = 757;


    /* app call 上行TCP timeout */
    public static final int GCHangUpAppCallTCPTimeout = 711;
    /* app call 上行 超时, 走的是UDP */
    public static final int GCHangUpAppCallUDPENTimeout = 713;

    //远端用户拒接VOIP电话
    public static final int GCHangUpAppUserRejectToVoiceMail = 802;

}
