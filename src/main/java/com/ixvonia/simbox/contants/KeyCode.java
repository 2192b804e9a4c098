/*
 * Holds the app's shared constants in one static holder with no methods and no changing state. The
 * top group pairs event names with code strings, mostly eight digits, plus two plain query names.
 * Later groups hold key and tag names for stored settings, notification tags, call extension
 * fields, debug configuration fields, and small status and phase integers. Every field is public
 * static final. All except DEF_LOGIN_DOMAIN are compile-time constants that javac copies into each
 * class reading them, so changing a value means rebuilding those classes. DEF_LOGIN_DOMAIN is
 * instead computed once, when this class is first initialized.
 */
package com.ixvonia.simbox.contants;

/**
 * There is only the implicit public constructor. Instances carry no fields, so every member is
 * read through the class name.
 */
public class KeyCode {

    //code 15010003 设备加入
    public static final String DEVICE_JOIN = "15010003";
    //code 15010004 设备离线
    public static final String DEVICE_DISCONNECT = "15010004";
    //code 15010005 设备在线
    public static final String DEVICE_RECONNECT = "15010005";
    //code 11660016 SIM卡准备
    public static final String SIMCARD_READYING = "11660016";
    //code 15010001 SIM卡网络配置
    public static final String SIM_NET_UPDATED = "15010001";
    //code 15010002 SIM卡配置更新
    public static final String SIM_CFG_UPDATED = "15010002";
    //code 15010006 SIM卡注册状态
    public static final String REGIST_STATE = "15010006";
    //code 15010007 插卡
    public static final String INSERT_CARD = "15010007";
    //code 15010008 拔卡
    public static final String PULL_OUT_CARD = "15010008";
    //code 10000000 注册
    public static final String REGISTER_UPDATE_STATUS = "10000000";
    //code 10000001 忘记密码
    public static final String FORGETPWD_UPDATE_STATUS = "10000001";
    //code 10000002 重设密码
    public static final String RESETPWD_UPDATE_STATUS = "10000002";
    //code 10000003 设备绑定
    public static final String BINDDEVICE_UPDATE_STATUS = "10000003";
    //code APP_CMD_CHECK_UPDATE_STATUS 检测SDK升级状态
    public static final String APP_CMD_CHECK_UPDATE_STATUS = "11660023";
    //code BOX_CMD_NOTIFY_DOWNLOAD_START sdk推送box开始下载
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_START = "11660027";
    //code BOX_CMD_NOTIFY_DOWNLOAD_PERCENT sdk推送box下载进度
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_PERCENT = "11660028";
    //code BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED sdk推送box下载结束
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED = "11660029";
    //code BOX_CMD_NOTIFY_DOWNLOAD_FAILURE sdk推送box下载失败
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_FAILURE = "11660030";
    //code BOX_CMD_NOTIFY_DOWNLOAD_TIMEOUT sdk推送box下载超时
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_TIMEOUT = "14000032";
    //code BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS sdk推送系统升级成功
    public static final String BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS = "11660021";
    //code BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS sdk推送box升级成功
    public static final String BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS = "11660020";
    //code APP_CMD_MAKE_UPDATE App控制sdk立即升级
    public static final String APP_CMD_MAKE_UPDATE = "11660022";
    //code BOX_CMD_NOTIFY_UPDATE sdk推送box升级
    public static final String BOX_CMD_NOTIFY_UPDATE = "11660019";
    //查询指定设备是否存在
    public static final String QUERY_DEVICE = "queryDevice";
    //查询指定设备sim卡相关信息
    public static final String QUERY_SIMINFO = "querySimInfo";
    //code 11660003 同步卡配置信息到设备
    public static final String BOX_NOTIFY_UPDATE_SIM_INFO = "11660003";
    //code 11660004 同步卡状态信息到设备
    public static final String BOX_NOTIFY_UPDATE_SIM_STATUS_INFO = "11660004";
    //code 11660015 同步卡名信息到APP
    public static final String APP_CMD_UPDATE_CARD_NAME = "11660015";
    //code 11660011 同步近期通话记录到APP
    public static final String APP_CMD_UPDATE_DIALING_HISTORY = "11660011";
    //code 11660012 同步短信记录到APP
    public static final String APP_CMD_UPDATE_MMS_HISTORY = "11660012";
    //code 11660013 同步卡配置信息到APP(不包括卡状态）
    public static final String APP_CMD_UPDATE_SIM_INFO = "11660013";
    //code 11660014 同步卡状态信息到APP
    public static final String APP_CMD_UPDATE_SIM_STATUS_INFO = "11660014";
    //code 11660026 号码业务结果提醒(向APP推送)
    public static final String CALLONE_NUMBER_BUISINESS_MMI_PROCESS = "11660026";
    //code 11660025 号码业务结果提醒（旧）
    @Deprecated
    public static final String CALL_BUISINESS_MMI_PROCESS = "11660025";
    //code 11660002 接听
    public static final String MIFI_CMD_ON_ANSWER = "11660002";
    //code 11660001 未接来电提醒
    public static final String MIFI_CMD_MISSED_NOTIFY = "11660001";
    //code 强制App重新登录
    public static final String FORCE_APP_RELOGIN = "14660004";
    //code 用户其他设备登录
    public static final String USER_LOGIN_OTHER_DEVICE = "14660003";
    //code 用户从将网络切换到电话卡网络
    public static final String MISS_CALL_BY_PHONE_NETWORK = "14660001";


    //code 收到新sip地址
    public static final String NEW_SIP_ADDRESS = "14660031";
    //code 收到新消息提醒
    public static final String SIP_MESSAGE_PACKAGE_REMINDER = "14660013";
    //code 刷新sip地址
    public static final String REFRESH_SIP_ADDRESS = "14660008";
    //code 通知app更新版本
    public static final String NOTIFY_APP_UPDATE_VERSION = "14660009";
    //code VoIP-BOX：SIP OFF：14660006
    public static final String VOIP_BOX_SIP_OFF = "14660006";
    //code VoIP-BOX：SIP ON：14660005
    public static final String VOIP_BOX_SIP_ON = "14660005";
    //code 强制box更新版本
    public static final String FORCE_BOX_UPDATE_VERSION = "14660011";
    //code 设备无心跳-离线提醒
    public static final String BOX_OFFLINE_UPDATE_FAIL = "14660032";
    //code 登出
    public static final String FORCE_APP_LOGOUT = "14660007";
    //code 配置中心
    public static final String CONFIGURATION_CENTER = "14660035";
    //code 号码业务结果提醒（新）
    public static final String NEW_CALL_BUISINESS_MMI_PROCESS = "11660031";
    //code 语音套餐提醒
    public static final String VOICE_MESSAGE = "14800001";
    //code 权限设置
    public static final String PERMISSOIN_SETTING = "14660038";
    //code 问卷调查
    public static final String QUESTION_SURVEY = "14660040";
    //code 系统公告
    public static final String SYSTEM_NOTICE = "14660037";
    //code 更新公告
    public static final String UPDATE_NOTICE = "14660039";
    //code    VoIP：“CSS”—“SASS”指令下行：15020001
    public static final String VOIPMSG_CSS_SASS_OPERATES = "15020001";
    //code	重启设备：150201
    public static final String VOIP_SASS_REBOOT_DEVICE = "150201";
    //code	上传日志：150202
    public static final String VOIP_SASS_UPLOAD_LOG = "150202";
    //code	上传设置：150203
    public static final String VOIP_SASS_UPLOAD_SETTINGS = "150203";
    //code	修改设置：150204
    public static final String VOIP_SASS_MODIFY_SETTINGS = "150204";
    //code	更新版本：150205
    public static final String VOIP_SASS_UPDATE_VERSION = "150205";


    /**
     * These three hold literal values rather than the key names used in most of the class, so
     * their text is itself the data. Editing one changes which existing values compare equal to
     * it.
     */
    public static final String SYSTEM_CUSTOMER_IMSI = "00000000";
    public static final String SYSTEM_CUSTOMER_NUMBER = "GlocalMe Call";
    public static final String SYSTEM_CUSTOMER_CONTACTKEY = "-012343210";
    /**
     * SYSTEM is a lower-case word rather than a number, so it cannot equal any of the digit-only
     * event codes above.
     */
    public static final String SYSTEM = "system";



    /**
     * AccountException, Logout, Online and NoCardOnline together take the ints 1000 to 1003. A new
     * status in this set needs a value outside that run to stay distinct.
     */
    public static final int AccountException = 1001;
    public static final int Logout = 1000;

    //二次登录标志
    public static final String KRY_FORCE_RELOGIN = "KRY_FORCE_RELOGIN";
    //退出登录后跳转标志
    public static final String KRY_DISPLAY_LOGOUT = "key_display_logout";

    //更新界面
    public final static String KEY_NOTIFI_KNOTIFI_SETTING = "kNotifi_Setting";
    /**
     * Tag values here mix styles: upper case with underscores, camel case, and a kNotifi_ prefix.
     * Each must be copied exactly rather than derived from its constant name.
     */
    public final static String KEY_NOTIFI_UPDATE_HEADER = "SET_USER_HEADER";
    public final static String KEY_NOTIFI_SET_DONE_SIM = "setDoneDefaultSim";
    public final static String KEY_NOTIFI_UPDATE_SIMINFO = "UPDATE_SIMINFO";
    public final static String KEY_NOTIFI_UPDATE_GROUP = "updateGroup";
    /**
     * UPDATE_CONTACT drops the KEY_NOTIFI_ prefix but sits with these tags, and its value is plain
     * camel case.
     */
    public final static String UPDATE_CONTACT = "updateContact";
    public final static String KEY_NOTIFI_CALL_RELOAD = "kNotifi_call_reload";
    /**
     * This value begins with the full text of KEY_NOTIFI_CALL_RELOAD's value. A startsWith test
     * for the reload tag would also accept this one, so only an exact comparison tells them apart.
     */
    public final static String KEY_NOTIFI_CALL_MISS = "kNotifi_call_reload_miss";
    public final static String KEY_NOTIFI_CONNECT_CALL = "kNotifi_ConnectCall";
    public final static String KEY_NOTIFI_ENDCALL = "kNotifi_EndCall";
    public final static String KEY_NOTIFI_MESSAGE_EDIT = "kNotifi_EditMsg";
    public final static String KEY_NOTIFI_MSG_RECEIVE = "kNotifi_message_receive";
    /**
     * The value carries the kNotifi_ prefix even though the constant name lacks the NOTIFI part.
     */
    public final static String KEY_NETWORK_CHANGE = "kNotifi_NetWork";

    //更新界面
    public final static String K_NOTIFICATION_GETIMG = "kNotifi_GetImg";



    // Status Key
    public static final String KEY_CURRENT_DIAL_STATUS = "CURRENT_DIAL_STATUS";
    /**
     * Each KEY_CURRENT_DIAL_* value is its own name without the KEY_ prefix. That gives five
     * separate keys for one dial's status, number, token, IMSI and type.
     */
    public static final String KEY_CURRENT_DIAL_NUM = "CURRENT_DIAL_NUM";
    public static final String KEY_CURRENT_DIAL_TOKEN = "CURRENT_DIAL_TOKEN";
    public static final String KEY_CURRENT_DIAL_IMSI = "CURRENT_DIAL_IMSI";
    public static final String KEY_CURRENT_DIAL_TYPE = "CURRENT_DIAL_TYPE";

    /**
     * EXT_MSG_* values carry an X-phone_ prefix in the style of extension header names.
     * EXT_PHONE_* below use the same phone_num, phone_token and phone_imsi text without it, so a
     * lookup by one set will not find entries written under the other.
     */
    public static final String EXT_MSG_NUM = "X-phone_num";
    public static final String EXT_MSG_TOKEN = "X-phone_token";
    public static final String EXT_MSG_IMSI = "X-phone_imsi";
    /**
     * EXT_MSG_CMD has no EXT_PHONE_ counterpart. VALUE_DO_CALL and VALUE_RECEIVE further down are
     * the only command values named in this class.
     */
    public static final String EXT_MSG_CMD = "X-phone_cmd";

    public static final String EXT_PHONE_NUM = "phone_num";
    public static final String EXT_PHONE_TOKEN = "phone_token";
    public static final String EXT_PHONE_IMSI = "phone_imsi";
    /**
     * Of the four EXT_PHONE_* keys, this is the only one whose value lacks the phone_ prefix.
     */
    public static final String EXT_PHONE_DIRECT = "direct";


    /**
     * Despite its EXT_MSG_ name, this key is plain camel case with no X-phone_ prefix.
     */
    public static final String EXT_MSG_CMD_EXPIRETIME = "expireTime";

    // cmd值
    // cmd值 DIAL
    public static final String VALUE_DO_CALL = "DIAL";
    /**
     * Both command values are exact upper-case words, so lower-case forms such as dial will not
     * compare equal to them.
     */
    public static final String VALUE_RECEIVE = "RECEIVE";

    // 账号登陆中的缓存key值
    public static final String KEY_SIP_NAME = "login_sip_name";
    /**
     * Login cache keys mix styles: the two login_sip_* values are snake case, while
     * KEY_SIP_TOKEN's value is the camel-case word SipToken.
     */
    public static final String KEY_SIP_PASSWORD = "login_sip_password";
    public static final String KEY_SIP_TOKEN = "SipToken";
    //服务器返回的gcm token
    public static final String PUSH_TOKEN = "PUSH_TOKEN";
    // is gcm push
    public static final String IS_GOOGLE_PUSH = "IS_GOOGLE_PUSH";
    public static final String KEY_ENVIRONMENT = "KEY_ENVIRONMENT";

    public static final String KEY_STORAGE_IMEI = "KEY_STORAGE_IMEI";
    public static final String KEY_DEVICE_FIND_NEW_VERSION = "KEY_DEVICE_FIND_NEW_VERSION";

    public static final String UNREAD_PHONE = "UNREAD_PHONE";//未接来电

    public static final String UNREAD_MESSAGE = "UNREAD_MESSAGE";//消息

    public static final String RECENT_DIALING_NUM = "RECENT_DIALING_NUM";//最近拨打的联系人
    /**
     * 用户心跳登陆信息保存
     */
    public static final String LOGINDATA = "loginData";

    public static final String USER_NAME = "user_name";
    public static final String FIRST_UPDATE_SIMINFO = "FIRST_UPDATE_SIMINFO";

    public static final String REQUEST_SIMS = "REQUEST_SIMS";
    public static final String RESIDENT_NOTIFICATION_BAR = "RESIDENT_NOTIFICATION_BAR";//常驻通知栏
    public static final String SIP_OFF_DEVICE = "SIP_OFF_DEVICE";
    public static final String LOGIN_SUCCESS_DEVICE = "LOGIN_SUCCESS_DEVICE";
    public static final String LOGIN_RETRY_DEVICE = "LOGIN_RETRY_DEVICE";
    public static final String LINPHONE_REGISTION_SUCCESS_DEVICE = "LINPHONE_REGISTION_SUCCESS_DEVICE";
    public static final String LOGIN_HOME_PAGE_DEVICE = "LOGIN_HOME_PAGE_DEVICE";
    public static final String DEVICE_DETAILS = "device_Detail";
    /**
     * This eight-digit code sits among key names. No other code in this class starts with 20, so
     * it cannot clash with the 10, 11, 14 and 15 groups at the top.
     */
    public static final String SIP_MESSAGE_SERVER_GRAY_UPDATE = "20000001";
    /**
     * JS_GLOBAL_CHANGE_PANEL further down has exactly the same value. Anything keyed by either
     * name is the same entry, and changing one value alone would split them.
     */
    public static final String NUMPANEL_STATE = "NUMPANEL_STATE";
    public static final String NEED_SHOW_CARD_EDIT_NOTIFY = "NEED_SHOW_CARD_EDIT_NOTIFY";
    public static final String NEED_SHOW_CARD_OULINE_NOTIFY = "NEED_SHOW_CARD_OULINE_NOTIFY";
    public static final String SHOW_ADVERT = "SHOW_ADVERT";
    public static final String SHOW_CARDS_RULE = "SHOW_CARDS_RULE";
    /**
     * This value differs from SHOW_CARDS_RULE's by letter case and by the missing plural s, so the
     * two keys never collide.
     */
    public static final String SHOW_CARD_RULE_WITH_GUIDE = "Show_Card_Rule_With_Guide";
    public static final String SHOW_OVER_TWO_CARDS = "SHOW_OVER_TWO_CARDS";
    public static final String FIRST_CLICK_PERSON_FRAGMENT = "FIRST_CLICK_PERSON_FRAGMENT";

    /**
     * Each permission key here holds its own constant name as text. The two TIPS_ keys share the
     * LAUNCH_AUTO part with FIRST_CLICK_PERMISSION_LAUNCH_AUTO but are separate keys.
     */
    public static final String FIRST_CLICK_PERMISSION_BATTERY_SAVE = "FIRST_CLICK_PERMISSION_BATTERY_SAVE";
    public static final String FIRST_CLICK_PERMISSION_LAUNCH_AUTO = "FIRST_CLICK_PERMISSION_LAUNCH_AUTO";
    public static final String FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE = "FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE";
    public static final String FIRST_CLICK_PERMISSION_SCREEN_LOCK = "FIRST_CLICK_PERMISSION_SCREEN_LOCK";
    public static final String TIPS_CLICK_PERMISSION_LAUNCH_AUTO_TIME = "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_TIME";
    public static final String FIRST_CLICK_PERMISSION_FLOAT = "FIRST_CLICK_PERMISSION_FLOAT";
    public static final String TIPS_CLICK_PERMISSION_LAUNCH_AUTO_NUMBER = "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_NUMBER";
    public static final String FIRST_CLICK_PERMISSION_NOTIFICATION = "FIRST_CLICK_PERMISSION_NOTIFICATION";
    public static final String SHOW_DEVICE_DISCONNECTED_TIP = "SHOW_DEVICE_DISCONNECTED_TIP";
    /**
     * Unlike its neighbours, the value is camel case rather than a copy of the constant name.
     */
    public static final String CHECK_BOX_AND_CARDSTATE = "check_Box_And_CardState";

    /**
     * KEY_LOGIN_* values share the login_ prefix with KEY_SIP_NAME and KEY_SIP_PASSWORD above. A
     * scan by that prefix would return both groups.
     */
    public static final String KEY_LOGIN_SUCCESS = "login_success";
    public static final String KEY_LOGIN_DISPLAY_NAME = "login_display_name";
    public static final String KEY_LOGIN_SIPS = "login_sips";
    public static final String KEY_LOGIN_TRANSPORT = "login_transport";
    public static final String KEY_LOGIN_DOMAIN = "login_domain";
    /**
     * DEF_LOGIN_PORT and DEF_LOGIN_DOMAIN at the end of the class pair by name with KEY_LOGIN_PORT
     * and KEY_LOGIN_DOMAIN.
     */
    public static final String KEY_LOGIN_PORT = "login_port";

    /**
     * Any use of DEBUG_ADDRESS_CONFIG draws a deprecation warning. The DEBUG_CONFIG_* constants
     * that follow are separate literals, not deprecated, and do not depend on it.
     */
    @Deprecated
    public static final String DEBUG_ADDRESS_CONFIG = "debug_address_config";
    /**
     * DEBUG_CONFIG_TEXT and DEBUG_CONFIG_PORT hold the bare words text and port, far more generic
     * than the other keys in this class.
     */
    public static final String DEBUG_CONFIG_TEXT = "text";
    public static final String DEBUG_CONFIG_MVNOCODE = "mvnoCode";
    public static final String DEBUG_CONFIG_ENTERPRISECODE = "enterpriseCode";
    public static final String DEBUG_CONFIG_BSSIP = "bssIP";
    public static final String DEBUG_CONFIG_REGISTERCOUNTRY = "registerCountry";
    public static final String DEBUG_CONFIG_CLIENTID = "clientId";
    /**
     * The value is only the field name clientSecret; no secret value is kept in this class.
     */
    public static final String DEBUG_CONFIG_CLIENTSECRET = "clientSecret";
    public static final String DEBUG_CONFIG_VOIPIP = "voipIP";
    public static final String DEBUG_CONFIG_PORT = "port";
    public static final String DEBUG_CONFIG_SIPIP = "sipIP";
    /**
     * This value differs from DEBUG_CONFIG_SIPIP's only by a trailing s, so a prefix match on
     * sipIP would catch both.
     */
    public static final String DEBUG_CONFIG_SIPIPS = "sipIPs";

    public static final String KEYBOARD_SOUND = "KEYBOARD_SOUND";//拨号盘音效

    /**
     * The value does not follow the kNotifi_ pattern used by the notification tags above.
     */
    public static final String KEY_SIPSTATE_CHANGE = "LinphoneRegistrationUpdate";//sip状态改变
    public static final String CURRENT_CALL_ID = "CURRENT_CALL_ID";// 当前通话id
    public static final String AUTO_START = "Auto_Start";//开机自启
    public static final String BIND_DEVICE = "bind_Device";//绑定设备
    public static final String VOICE_SETTING = "Voice_Setting";

    public static final String TEL_PHONE_INTENT = "TEL_PHONE_INTENT";//  判断是否是拨号盘intent


    /**
     * These three event keys spell out their own names. Their numeric counterparts at the top,
     * DEVICE_DISCONNECT, INSERT_CARD and PULL_OUT_CARD, hold 15010004, 15010007 and 15010008
     * instead.
     */
    public static final String DEVICE_DISCONNECT_DEVICE = "DEVICE_DISCONNECT_DEVICE";//设备断连事件
    public static final String INSERT_CARD_DEVICE = "INSERT_CARD_DEVICE";//插卡事件
    public static final String PULL_OUT_CARD_DEVICE = "PULL_OUT_CARD_DEVICE";//拔卡事件

    public static final String CURRENT_APP_VERSION = "CURRENT_APP_VERSION";// app 当前版本

    public static final String SHOW_TWO_TELECOM_CARDS_RULE = "SHOW_TWO_TELECOM_CARDS_RULE";


    //卡状态缓存工具类
    public static final String CARD_STATUS_SP = "CardStatusSP";
    public static final String SIP_PHONE_UTIL_DEVICE = "SIP_PHONE_UTIL_DEVICE";
    public static final String CALL_FORWARD_DEVICE = "CALL_FORWARD_DEVICE";

    /**
     * Phase numbers run from 0 to 5 with no gaps, but CS (3) is declared before ENV (2). Read the
     * literals, not the line order, when adding a phase.
     */
    public static final int PHASE_ALL = 0;  //全部
    public static final int PHASE_LOAD = 1;
    public static final int PHASE_SIM_NET_CS = 3;
    public static final int PHASE_SIM_NET_ENV = 2;
    public static final int PHASE_SIM_NET_PS = 4;
    public static final int PHASE_SIM_NET_PDP = 5;
    /**
     * Online and NoCardOnline continue the run after Logout at 1000 and AccountException at 1001.
     */
    public static final int Online = 1002;
    public static final int NoCardOnline = 1003;



    public static final String JS_GLOBAL_QRCODE = "qrcode";
    /**
     * This is the same text as NUMPANEL_STATE above, so the two constants are interchangeable at
     * run time.
     */
    public static final String JS_GLOBAL_CHANGE_PANEL = "NUMPANEL_STATE";
    public static final int NOTIF_ID = 5201314;


    public static final String KENV_FS = "kenv_FS";
    public static final String KENV_DATA = "kenv_data";


    public static final String PERMISSION_CONTROLLER_LIST = "PERMISSION_CONTROLLER_LIST";
    /**
     * The port is kept as a String, so callers that need a number must parse it; "5670" parses to
     * 5670.
     */
    public static final String DEF_LOGIN_PORT = "5670";
    /**
     * Unlike every other field, this one calls Environment.host() during class initialization. Its
     * value is therefore fixed at the first use of KeyCode and is not copied into other classes at
     * build time. If host() throws, KeyCode fails to initialize.
     */
    public static final String DEF_LOGIN_DOMAIN = com.ixvonia.simbox.constants.Environment.host();
}
