/*
 * Holds app-wide settings: fixed feature switches, keys and codes, plus mutable static fields that
 * other code reads and reassigns at runtime, such as network state, SIM indicator values and the
 * environment. CONFIG_WEIXIN_APPID and skipLocalSubscriptionCheck are computed once, when the
 * class loads. The static methods derive their answers from the shared environment or from
 * ExtensionsKt.
 */
package com.ixvonia.simbox.constants;

import com.ixvonia.simbox.util.ExtensionsKt;

public class Constants {
    public static boolean IS_RELEASE_VERSION = false;
    public static final String appEnv = "";
    /**
     * Shared, reassignable environment read by isSAAS1Glocalme and getFaqUrl; it is built from
     * appEnv when the class loads.
     */
    public static Environment environment = new Environment(appEnv);

    /**
     * Chosen once during class initialization while IS_RELEASE_VERSION is still false, so later
     * changes to that flag do not switch it; both ids are compile-time constants, so declaring
     * them below does not leave this null.
     */
    public static final String CONFIG_WEIXIN_APPID = IS_RELEASE_VERSION ? Constants.RELEASE_CONFIG_WEIXIN_APPID : Constants.DEBUG_CONFIG_WEIXIN_APPID; // 微信APPID
    public static final String DEBUG_CONFIG_WEIXIN_APPID = "YOUR_WEIXIN_APP_ID"; // 微信APPID (debug)
    public static final String RELEASE_CONFIG_WEIXIN_APPID = "YOUR_WEIXIN_APP_ID"; // 微信APPID (release)

    public static final String FORCEREG = "forceReg";
    public static final String DEVSN = "devsn";
    public static final int FROM_PHONE = 0;
    public static final int FROM_MMS = 1;
    public static final String LAST_LIMIT_CODE = "last_limit_code";
    public static final String KEY_NEXT_LIMIT_TIME = "next_limit_time";
    public static final String KEY_NEXT_INSUFFICIENT_TIME = "next_insufficient_time";
    public static final String KEY_NEXT_CALL_TIME = "next_call_time";
    /**
     * Starts true because isSkipCheckLocalSubscription always returns true; the field stays
     * reassignable at runtime.
     */
    public static boolean skipLocalSubscriptionCheck = isSkipCheckLocalSubscription();


    // 电话类型配置
    public static final String CHINATELECOM = "46003";

    /**
     * Four call-button states combine checked or unchecked with up or down, numbered 0 to 3; the
     * values from BTN_CALL_SATE_INIT on form a separate -1, 0, 1 scale.
     */
    public static final int BTN_CALL_SATE_UNCHECKED_UP = 0;
    public static final int BTN_CALL_SATE_UNCHECKED_DOWN = 1;
    public static final int BTN_CALL_SATE_CHECKED_UP = 2;
    public static final int BTN_CALL_SATE_CHECKED_DOWN = 3;
    // 初始状态
    public static final int BTN_CALL_SATE_INIT = -1;
    public static final int BTN_CALL_SATE_UNCHECKED = 0;
    public static final int BTN_CALL_SATE_CHECKED = 1;

    public static final String PACKAGE_LINPHONE_SERVICE = "com.ixvonia.simbox.linphone.LinphoneService";
    public static final int REMOTE_SEVER_PORT = 8018;
    public static final String APP_VERSION = "GlocalMe Call ";

    public static final boolean VER_CODE_VISIBILITY = true;
    public static final boolean CALL_RECORD = true;
    public static boolean STOPSE_RVICE_HAND;
    public static final int NOTIFY_SIM_SLOT_CHANGE = 1;// SIM卡状态改变
    public static final int NOTIFY_SIM_SLOT_EXIST = 2;// SIM卡存在
    public static final int NOTIFY_SIM_SLOT_NONE = 0;//无SIM卡
    public static final int NOTIFY_SIM_SLOT_OUT = 3;//SIM卡拔出

    public static int DELAY_CONNECT = 10000;
    /**
     * Starts at -1, which matches NETWORK_TYPE_UNKNOWN below; the network type values are mutable
     * statics rather than constants.
     */
    public static int CURRENT_NETWORK_STATE = -1;
    public static int NETWORK_TYPE_UNKNOWN = -1;
    public static int NETWORK_TYPE_NOT_REACHABLE = 0;
    public static int NETWORK_TYPE_VIA_WWAN = 1;
    public static int NETWORK_TYPE_WLAN = 2;
    public static final boolean UC_SET_JSON_FILE_OPEN = true; // uc_set_json_version是否开启
    public static final boolean OPEN_FEED_BACK_UPDATE_IMAGE =true;    //打开好评版更新上传图片的操作并且显示

    /*SIM槽指示灯*/
    public static int lastOnLineSize = -1;
    public static int lastTotalCard = -1;
    public static int lastCardStatus = 1004;


    public static final boolean PRI_SEN_CARD = false;

    //保持linphone服务心跳的时间间隔
    public static final long LINPHONE_BEAT_OVER_TIME = 1 * 60 * 60 * 1000;
    /**
     * 72 × 60 × 60 × 1000 = 259,200,000 ms, which is three days rather than one; the int product
     * stays below Integer.MAX_VALUE before it widens to long.
     */
    public static final long DAY_TIME = 72 * 60 * 60 * 1000;

    public static String CALL_FORWARD_QUERY = "MMI query";
    public static String CALL_FORWARD_SETTING = "MMI ";
    public static String CALL_FORWARD_ERROR = "MMI error";
    public static String CALL_FORWARD_DIAL = "MMI Dial";
    public static final boolean QUALITY_EVALUATION = false;
    public static boolean VOICE_SETTING = true;
    public static boolean RTP_PCM_DATA_SETTING = true;


    public static final String POLICY_URL_NAME_CN = "cn_policy.html";
    public static final String POLICY_URL_NAME_TW = "tw_policy.html";
    public static final String POLICY_URL_NAME_US = "us_policy.html";

    public static final boolean VOICE_LOG_UP_SWITCH = true;    //语音上传日志功能开关

    public static boolean HAD_DOWN_LOAD = false;
    public static final boolean OPEN_SOFTPARAMS = true;    //开启开机获取初始参数口

    public static final boolean USE_UPDATE_PUSH_TOKEN_API = true; // 用新接口更新推送标签
    //data traffic url
    public static String DATA_TRAFFIC_SHARE_URL = "https://app.example"; // setting上的流量统计币充值链接
    public static String VOICE_TEST_URL = "https://voice-test.example/voicemail////5656756756_1_aa.aac?X-Amz-Algorithm=AWS4-HMAC-SHA256&X-Amz-Date=20190423T114758Z&X-Amz-SignedHeaders=host&X-Amz-Expires=604799&X-Amz-Credential=YOUR_AWS_CREDENTIAL&X-Amz-Signature=YOUR_AWS_SIGNATURE"; // 请求上传语音文件信息url

    public static final boolean USE_SERVER_GRAY_UP = true; // 使用服务器配置灰度升级

    /**
     * 40 × 60 × 1000 = 2,400,000 ms, forty minutes.
     */
    public static final long DEVICE_UPDATE_TIMEOUT = 40 * 60 * 1000;// 超时时间
    public static boolean IS_SUPPORT_FCM = true;//确定是否支持FCM推送


    /**
     * Returns true when environment is null; otherwise returns true only when the app environment
     * string exactly equals EnvironmentSAAS1Glocalme.
     */
    public static boolean isSAAS1Glocalme() {
        if (environment != null) {
            return environment.getAppEnv().equals("EnvironmentSAAS1Glocalme");
        } else {
            return true;
        }
    }

    /**
     * 权限适配时不开启权限控制
     */
    public static boolean openPermissionController() {
        // Inverts ExtensionsKt.isPermissionAdapter, so permission control is off whenever that
        // check reports true.
        return !ExtensionsKt.isPermissionAdapter();
    }

    public static String getFaqUrl() {
        // Appends the help-center path directly to the VoIP address from the current environment,
        // with no separator check.
        return Constants.environment.getVoipIP() + "/glocalmecall/helpCenter";
    }

    /**
     * Always true; its only use is seeding skipLocalSubscriptionCheck.
     */
    private static boolean isSkipCheckLocalSubscription() {
        return true;
    }
}
