/*
 * Holds app-wide constants and several mutable static flags: feature switches, call-button and
 * SIM-slot state codes, network type codes, timeouts and policy page names. Small static helpers
 * derive environment checks: a test build from the app version string, and whether the configured
 * environment is SAAS1. Mutable statics such as lastCardStatus, lastOnLineSize and
 * CURRENT_NETWORK_STATE are shared process-wide with no synchronization here.
 */
package com.ixvonia.simbox.contants;

import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.constants.Environment;

public class Constants {

    public static final String APP_VERSION = "GlocalMe Call ";
    public static final String CHINATELECOM = "46003";

    public static final String DEVSN = "devsn";
    public static final String FORCEREG = "forceReg";

    public static final int REMOTE_SEVER_PORT = 8018;
    public static final String POLICY_URL_NAME_CN = "cn_policy.html";
    public static final String POLICY_URL_NAME_US = "us_policy.html";
    public static final String POLICY_URL_NAME_TW = "tw_policy.html";
    public static final boolean VOICE_LOG_UP_SWITCH = true;

    /**
     * Not initialized here, so it starts as false.
     */
    public static boolean IS_RELEASE_VERSION;
    /**
     * True when the app version contains an underscore: "1.2.3_beta" gives true, "1.2.3" gives
     * false; needs the SimboxApp instance to exist.
     */
    public static boolean isTestEnv() {
        return SimboxApp.getInstance().getVersion().contains("_");
    }
    public static final String MMS_FLAG_SYSTEM = "system";
    public static final String MMS_FLAG_DEFAULT = "default";
    /**
     * Values overlap: UNCHECKED and UNCHECKED_UP are both 0, and UNCHECKED_DOWN and CHECKED are
     * both 1, so a stored value alone cannot tell those pairs apart.
     */
    public static final int BTN_CALL_SATE_INIT = -1;
    public static final int BTN_CALL_SATE_UNCHECKED = 0;
    public static final int BTN_CALL_SATE_UNCHECKED_UP = 0;
    public static final int BTN_CALL_SATE_UNCHECKED_DOWN = 1;
    public static final int BTN_CALL_SATE_CHECKED = 1;
    public static final int BTN_CALL_SATE_CHECKED_UP = 2;
    public static final int BTN_CALL_SATE_CHECKED_DOWN = 3;
    public static final int FROM_PHONE = 0;
    public static final int FROM_MMS = 1;

    public static final boolean CALL_RECORD = false;


    public static final String CONFIG_WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static final String RELEASE_CONFIG_WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static final String DEBUG_CONFIG_WEIXIN_APPID = "YOUR_WEIXIN_APPID";

    //是否启用 服务端的灰度升级接口
    public static final boolean USE_SERVER_GRAY_UP = true;
    //是否获取json 灰度策略文件
    public static final boolean UC_SET_JSON_FILE_OPEN = true;

    public static final boolean VER_CODE_VISIBILITY = true;
    //是否使用服务端反馈图片上传
    public static final boolean OPEN_FEED_BACK_UPDATE_IMAGE = true;


    /**
     * 是否启用新的推送tokenAPI
     */
    public static final boolean USE_UPDATE_PUSH_TOKEN_API = true;

    public static boolean VOICE_SETTING = true;


    /**
     * 是否支持fcm推送
     */
    public static boolean IS_SUPPORT_FCM = true;

    /**
     * SIM slot notification codes run from 0 (none) to 3 (card out).
     */
    public static final int NOTIFY_SIM_SLOT_NONE = 0;
    public static final int NOTIFY_SIM_SLOT_CHANGE = 1;
    public static final int NOTIFY_SIM_SLOT_EXIST = 2;
    public static final int NOTIFY_SIM_SLOT_OUT = 3;

    public static boolean STOPSE_RVICE_HAND = false;
    public static final boolean PRI_SEN_CARD = false;



    /**
     * Starts at -1, the same value as NETWORK_TYPE_UNKNOWN.
     */
    public static int CURRENT_NETWORK_STATE = -1;   //当前网络状态
    public static int DELAY_CONNECT = 10000;        //延时注册

    public static final String PACKAGE_LINPHONE_SERVICE = "com.ixvonia.simbox.linphone.LinphoneService";

    public static int NETWORK_TYPE_UNKNOWN = -1;
    /**
     * Left uninitialized, so it is 0, between UNKNOWN (-1) and WWAN (1).
     */
    public static int NETWORK_TYPE_NOT_REACHABLE;
    public static int NETWORK_TYPE_VIA_WWAN = 1;
    public static int NETWORK_TYPE_WLAN = 2;

    public static final boolean QUALITY_EVALUATION = false;

    public static final boolean OPEN_SOFTPARAMS = true;

    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 milliseconds, which is three days.
     */
    public static final long DAY_TIME     = 3 * 24 * 60 * 60 * 1000L; //3天超时

    // 卡状态
    public static int lastCardStatus = -1;
    /**
     * Set once at class load from a helper that always returns true; the field stays mutable
     * afterwards.
     */
    public static boolean skipLocalSubscriptionCheck = isSkipCheckLocalSubscription();

    private static boolean isSkipCheckLocalSubscription() {
        return true;
    }

    /**
     * 心跳HB超时时长
     */
    public static final long LINPHONE_BEAT_OVER_TIME = 3600 * 1000L;
    /**
     * Start at -1 so that the first real count always differs from the stored one.
     */
    public static int lastOnLineSize = -1;
    public static int lastTotalCard = -1;

    /**
     * 600000 milliseconds is 10 minutes.
     */
    public static final long DEVICE_UPDATE_TIMEOUT = 600000;// 10分钟超时

    public static final String appEnv = "";

    public static Environment environment = new Environment(appEnv);

    /**
     * Compares the configured app environment with the SAAS1 value from Environment; returns true
     * if environment has been set to null.
     */
    public static boolean isSAAS1Glocalme() {
        if (environment != null)
            return environment.getAppEnv().equals(Environment.Companion.getEnvironmentSAAS1Glocalme());
        else return true;
    }

    /**
     * Always returns false, so any code gated on it stays off.
     */
    public static boolean openPermissionController() {
        return false;
    }

}
