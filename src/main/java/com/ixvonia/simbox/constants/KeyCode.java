/*
 * Holds shared string and int constants: event and setting keys, eight-digit server and device
 * codes kept as text, and numbered states. There are no methods and no instance state. Every field
 * except PHONE_NUM_ANONYMOUS is public static final with a literal value, which makes it a
 * compile-time constant. Java copies such a constant into every class that reads it, so changing a
 * value here takes effect only once those classes are recompiled. Codes are compared as strings,
 * with equals or string switch labels, so leading zeros and exact length matter.
 */
package com.ixvonia.simbox.constants;

/**
 * Every member is static, so callers read fields through the class name. Nothing here changes at
 * run time except the one non-final field further down.
 */
public class KeyCode {
    /**
     * Keys are compared with equals, which is case sensitive, so "kNotifi_EndCall" and
     * "kNotifi_endcall" would be two different keys.
     */
    public static final String KEY_NOTIFI_MSG_RECEIVE = "kNotifi_message_receive";
    public static final String SYSTEM = "system";
    public static final String KEY_DEFAULT = "default";
    /**
     * These lower-case values differ from KEY_STORAGE_IMEI further down, so a lookup under one
     * never finds a value put under the other.
     */
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_IMEI = "imei";

    public static final String KEY_NOTIFI_ENDCALL = "kNotifi_EndCall";
    public static final String KEY_NOTIFI_CONNECT_CALL = "kNotifi_ConnectCall";

    public static final String KEY_NOTIFI_CALL_RELOAD = "kNotifi_call_reload";
    public static final String KEY_NOTIFI_CALL_MISS = "kNotifi_call_reload_miss";

    public static final String KEY_NOTIFI_KNOTIFI_SETTING = "kNotifi_Setting";
    public static final String KEY_NOTIFI_UPDATE_SIMINFO = "UPDATE_SIMINFO";

    public static final String K_NOTIFICATION_GETIMG = "kNotifi_GetImg";
    public static final String KEY_NOTIFI_UPDATE_HEADER = "SET_USER_HEADER";
    public static final String KEY_NOTIFI_UPDATE_GROUP = "updateGroup";
    public static final String KEY_NOTIFI_SET_DONE_SIM = "setDoneDefaultSim";

    public static final String KEY_NOTIFI_MESSAGE_EDIT = "kNotifi_EditMsg";

    public static final String KEY_NETWORK_CHANGE = "kNotifi_NetWork";
    public static final String KEY_SIPSTATE_CHANGE = "LinphoneRegistrationUpdate";

    public static final String QUERY_SIMINFO = "querySimInfo";
    public static final String QUERY_DEVICE = "queryDevice";
    public static final String BIND_DEVICE = "bind_Device";

    public static final String TEL_PHONE_INTENT = "TEL_PHONE_INTENT";


    public static final String TIPS_CLICK_PERMISSION_LAUNCH_AUTO_TIME = "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_TIME";
    public static final String TIPS_CLICK_PERMISSION_LAUNCH_AUTO_NUMBER = "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_NUMBER";

    public static final String FIRST_CLICK_PERMISSION_LAUNCH_AUTO = "FIRST_CLICK_PERMISSION_LAUNCH_AUTO";

    public static final String FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE = "FIRST_CLICK_PERMISSION_BACKGROUND_SERVICE";

    public static final String FIRST_CLICK_PERMISSION_NOTIFICATION = "FIRST_CLICK_PERMISSION_NOTIFICATION";

    public static final String PERMISSION_CONTROLLER_LIST = "PERMISSION_CONTROLLER_LIST";

    public static final String VOICE_SETTING = "Voice_Setting";

    public static final String SYSTEM_CUSTOMER_SERVICE_KEY = "system_customer_service_key";
    /**
     * Stored as text starting with a minus sign and a zero. Integer.parseInt would turn it into
     * -12343210 and lose the zero, so it only matches when compared as a string.
     */
    public static final String SYSTEM_CUSTOMER_CONTACTKEY = "-012343210";
    public static final String SYSTEM_CUSTOMER_IMSI = "00000000";
    public static final String SYSTEM_CUSTOMER_NUMBER = "GlocalMe Call";
    @Deprecated
    public static final String DEBUG_ADDRESS_CONFIG = "debug_address_config";

    public static final String SMS_BOX_RECEIPT = "11660041";


    public static final String UPDATE_CONTACT = "updateContact";

    public static final String ANONYMOUUS_NUM = "0";

    public static final String ANONYMOUUS_KEY = "anonymous";

    public static final String VALUE_RECEIVE = "RECEIVE";
    public static final String VALUE_DO_CALL = "DIAL";
    public static final String UPDATE_TAG_CONTACT = "updateTagContact";

    public static final String UNREAD_MESSAGE = "UNREAD_MESSAGE";
    public static final String UNREAD_PHONE = "UNREAD_PHONE";

    /**
     * All the 1466-prefixed codes in this class are distinct eight-character strings, so each can
     * be its own case label in one string switch without a duplicate-label error.
     */
    public static final String USER_LOGIN_OTHER_DEVICE = "14660003";

    public static final String FORCE_APP_RELOGIN = "14660004";
    public static final String MISS_CALL_BY_PHONE_NETWORK = "14660001";

    public static final String NOTIFY_APP_UPDATE_VERSION = "14660009";

    /**
     * These differ from APP_CMD_UPDATE_SIM_INFO and APP_CMD_UPDATE_SIM_STATUS_INFO (11660013,
     * 11660014) only in the seventh character. A slip between them still compiles and simply
     * matches the other case.
     */
    public static final String BOX_NOTIFY_UPDATE_SIM_INFO = "11660003";
    public static final String BOX_NOTIFY_UPDATE_SIM_STATUS_INFO = "11660004";

    /**
     * 更新提示
     */
    public static final String FORCE_BOX_UPDATE_VERSION = "14660011";

    /**
     * 配置中心自动修改配置
     */
    public static final String CONFIGURATION_CENTER = "14660035";

    /**
     *  强制app 登出
     */
    public static final String FORCE_APP_LOGOUT = "14660007";

    /**
     *  Sip地址更新
     */
    public static final String NEW_SIP_ADDRESS = "14660031";
    /**
     * Kept apart from NEW_SIP_ADDRESS (14660031), so the two arrive as separate cases even though
     * both concern the SIP address.
     */
    public static final String REFRESH_SIP_ADDRESS = "14660008";
    public static final String BOX_OFFLINE_UPDATE_FAIL = "14660032";

    /**
     * APP 断开SIP
     */
    public static final String VOIP_BOX_SIP_OFF = "14660006";
    public static final String VOIP_BOX_SIP_ON = "14660005";

    /**
     * APP发起固件升级指令
     */
    public static final String APP_CMD_MAKE_UPDATE = "11660022";
    /**
     * These four commands take the consecutive values 11660011 to 11660014, between the device's
     * own 11660003 and 11660004 codes and the update codes that start at 11660019.
     */
    public static final String APP_CMD_UPDATE_DIALING_HISTORY = "11660011";
    public static final String APP_CMD_UPDATE_MMS_HISTORY = "11660012";
    public static final String APP_CMD_UPDATE_SIM_INFO = "11660013";
    public static final String APP_CMD_UPDATE_SIM_STATUS_INFO = "11660014";
    /**
     * 固件通知APP升级
     */
    public static final String BOX_CMD_NOTIFY_UPDATE = "11660019";

    /**
     * APP下载进度
     */
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_PERCENT = "11660028";

    /**
     * 下载超时重试
     */
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_TIMEOUT = "14000032";

    /**
     * APP下载开始
     */
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_START = "11660027";

    /**
     * 固件升级成功
     */
    public static final String BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS = "11660020";

    /**
     * 系统更新成功
     */
    public static final String BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS = "11660021";

    /**
     * 下载成功
     */
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED = "11660029";

    /**
     * 下载失败
     */
    public static final String BOX_CMD_NOTIFY_DOWNLOAD_FAILURE = "11660030";

    /**
     * 开始检测升级状态
     */
    public static final String APP_CMD_CHECK_UPDATE_STATUS = "11660023";


    /**
     * SIM开始升级
     */
    public static final String SIMCARD_READYING = "11660016";

    /**
     * VOIP SASS 发起操作
     */
    public static final String VOIPMSG_CSS_SASS_OPERATES = "15020001";
    /**
     * These five codes are six characters long and share only the first four characters of
     * VOIPMSG_CSS_SASS_OPERATES. They therefore never equal it or any eight-character code here.
     */
    public static final String VOIP_SASS_REBOOT_DEVICE = "150201";
    public static final String VOIP_SASS_UPLOAD_LOG = "150202";
    public static final String VOIP_SASS_UPLOAD_SETTINGS = "150203";
    public static final String VOIP_SASS_MODIFY_SETTINGS = "150204";
    public static final String VOIP_SASS_UPDATE_VERSION = "150205";

    /**
     * Deprecated like DEBUG_ADDRESS_CONFIG: uses draw a compiler warning, while its value 11660025
     * stays reserved next to 11660026.
     */
    @Deprecated
    public static final String CALL_BUISINESS_MMI_PROCESS = "11660025";

    /**
     * 呼转包月一号通震指令
     */
    public static final String CALLONE_NUMBER_BUISINESS_MMI_PROCESS = "11660026";
    /**
     * 11660031 directly follows the download-failure code 11660030, so neighbouring numbers do not
     * group codes by feature. Each code has to be matched exactly.
     */
    public static final String NEW_CALL_BUISINESS_MMI_PROCESS = "11660031";

    /**
     * 语音信箱提醒
     */
    public static final String VOICE_MESSAGE = "14800001";

    /**
     * 流量共享
     */
    public static final String TRAFFIC_SHARE_REQUEST = "15030001";
    public static final String TRAFFIC_SHARE_INFO_CHANGE = "15030002";
    /**
     * Its value continues the 10000000 to 10000002 run declared further down for register,
     * forgot-password and reset-password status.
     */
    public static final String BINDDEVICE_UPDATE_STATUS = "10000003";

    /**
     * Mifi停止流量包
     */
    public static final String MIFI_PACKAGES_OUT_OF_TIMER = "15040005";
    public static final String ACTIVED_MIFI_PACKAGES = "15040004";

    /**
     * 重新绑定MIFI
     */
    public static final String REBOUND_MIFI = "15040003";

    /**
     * 没有保存卡信息
     */
    public static final String PULL_OUT_CARD_MIFI = "15040001";
    public static final String CHANGE_CARD_MIFI = "15040002";

    /**
     * Mifi do call
     */
    public static final String MIFI_CMD_MISSED_NOTIFY = "11660001";
    public static final String MIFI_CMD_ON_ANSWER = "11660002";

    /**
     * 电信拦截拦截
     */
    public static final String EXCHANGE_ROUTING_ERROR = "14000190";
    /**
     * With 14000190, 14000126 and 14000201 these three share the 1400 prefix of the
     * download-timeout code 14000032. A prefix test alone would lump all four together.
     */
    public static final String REJECTED_BY_TSM_BLACK = "14000126";
    public static final String USER_CONFIG_REJECT = "14000201";

    //黑白名单
    public static final String INTERCEPTION = "black";

    /**
     * 重启拔卡
     */
    public static final String PULL_OUT_CARD = "15010008";
    /**
     * PULL_OUT_CARD and INSERT_CARD hold numeric codes, while their _DEVICE twins hold their own
     * field names as text. The two forms of each event therefore never compare equal.
     */
    public static final String PULL_OUT_CARD_DEVICE = "PULL_OUT_CARD_DEVICE";
    public static final String INSERT_CARD = "15010007";
    public static final String INSERT_CARD_DEVICE = "INSERT_CARD_DEVICE";

    /**
     * 注册状态
     */
    public static final String REGIST_STATE = "15010006";

    /**
     * Together with SIM_NET_UPDATED, SIM_CFG_UPDATED, DEVICE_DISCONNECT, DEVICE_RECONNECT,
     * REGIST_STATE, INSERT_CARD and PULL_OUT_CARD, this fills 15010001 to 15010008 with no
     * repeats, although the eight are declared in scattered order.
     */
    public static final String DEVICE_JOIN = "15010003";

    /**
     * 设备断开链接
     */
    public static final String DEVICE_DISCONNECT = "15010004";
    /**
     * Same pattern as the card twins: the numeric DEVICE_DISCONNECT above and this text key are
     * separate values for one event.
     */
    public static final String DEVICE_DISCONNECT_DEVICE = "DEVICE_DISCONNECT_DEVICE";
    public static final String SHOW_DEVICE_DISCONNECTED_TIP = "SHOW_DEVICE_DISCONNECTED_TIP";

    public static final String DEVICE_RECONNECT = "15010005";

    /**
     * 上次登录的设备SIP帐号登录成功，但是没有通话状态
     */
    public static final String DEVICE_SIP_ACCOUNT = "DEVICE_SIP_ACCOUNT";
    /**
     * 设备成功注册sip, 通话状态上传后台完成
     */
    public static final String LINPHONE_REGISTION_SUCCESS_DEVICE = "LINPHONE_REGISTION_SUCCESS_DEVICE";
    /**
     * 登录首页，但是通话状态没有准备好
     */
    public static final String LOGIN_HOME_PAGE_DEVICE = "LOGIN_HOME_PAGE_DEVICE";
    /**
     * 登录完成，等待注册，需显示不可用状态
     */
    public static final String LOGIN_RETRY_DEVICE = "LOGIN_RETRY_DEVICE";
    /**
     * Each of these device state keys has a value identical to its field name, so a logged value
     * reads exactly like the constant that produced it.
     */
    public static final String LOGIN_SUCCESS_DEVICE = "LOGIN_SUCCESS_DEVICE";
    /**
     * 成员首页
     */
    public static final String MEMBER_HOME = "MEMBER_HOME";

    public static final String FIRST_OPEN_MEMBER_HOME = "FIRST_OPEN_MEMBER_HOME";
    public static final String SIP_OFF_DEVICE = "SIP_OFF_DEVICE";
    public static final String CHECK_BOX_AND_CARDSTATE = "check_Box_And_CardState";

    public static final String SIP_PHONE_UTIL_DEVICE = "SIP_PHONE_UTIL_DEVICE";



    public static final String DEVICE_DETAILS = "device_Detail";

    // flag为1的时候需要在展示未读通话和未读消息界面的时候出现卡编辑引导
    public static final String NEED_SHOW_CARD_EDIT_NOTIFY = "NEED_SHOW_CARD_EDIT_NOTIFY";
    // flag为1的时候需要在展示未读通话和未读消息界面的时候出现，
    // 当前展示的sim在正常线状态下
    public static final String NEED_SHOW_CARD_OULINE_NOTIFY = "NEED_SHOW_CARD_OULINE_NOTIFY";

    public static final String AUTO_START = "Auto_Start";

    /**
     * With KEFU_NOTIFI_ID at 5201315 and SYNC_CONTACT_NOTIFI_ID at 5201316, this forms three
     * consecutive, distinct ints. A new id added to this run must skip all three to stay distinct.
     */
    public static final int NOTIF_ID = 5201314;
    public static final String POSITION = "position";

    public static final String SIP_MESSAGE_SERVER_GRAY_UPDATE = "20000001";

    /**
     * 找回密码
     */
    public static final String FORGETPWD_UPDATE_STATUS = "10000001";
    /**
     * 注册
     */
    public static final String REGISTER_UPDATE_STATUS = "10000000";
    /**
     * 重置密码
     */
    public static final String RESETPWD_UPDATE_STATUS = "10000002";
    /**
     * 铃声
     */
    public static final String RING_TONE = "RING_TONE";
    /**
     * 键盘声
     */
    public static final String KEYBOARD_SOUND = "KEYBOARD_SOUND";

    /**
     * 全局电话模态框变量 NumPanel
     */
    public static final String JS_GLOBAL_CHANGE_PANEL = "NUMPANEL_STATE";
    /**
     * Holds the same text as JS_GLOBAL_CHANGE_PANEL, so equals treats the two as one key. A string
     * switch cannot list both, because the compiler rejects duplicate case labels.
     */
    public static final String NUMPANEL_STATE = "NUMPANEL_STATE";

    public static final String JS_GLOBAL_QRCODE = "qrcode";


    public static final String IS_GOOGLE_PUSH = "IS_GOOGLE_PUSH";

    public static final String PUSH_TOKEN = "PUSH_TOKEN";


    /**
     * 固件请求传输SIM卡信息
     */
    public static final String REQUEST_SIMS = "REQUEST_SIMS";

    public static final String RESIDENT_NOTIFICATION_BAR = "RESIDENT_NOTIFICATION_BAR";

    public static final String CARD_STATUS_SP = "CardStatusSP";
    /**
     * sim卡预警数据
     */
    public static final String SHOW_CARD_RULE_WITH_GUIDE = "Show_Card_Rule_With_Guide";
    public static final String SHOW_CARDS_RULE = "SHOW_CARDS_RULE";

    public static final String SHOW_TWO_TELECOM_CARDS_RULE = "SHOW_TWO_TELECOM_CARDS_RULE";

    public static final String SHOW_OVER_TWO_CARDS = "SHOW_OVER_TWO_CARDS";

    /**
     * 配置中心
     */
    public static final String KENV_DATA = "kenv_data";
    public static final String KENV_FS = "kenv_FS";

    /**
     *  kennel  路由id
     */
    public static final String CURRENT_CALL_ID = "CURRENT_CALL_ID";

    /**
     * ActivityJump
     */
    public static final String KEY_CURRENT_DIAL_NUM = "CURRENT_DIAL_NUM";
    /**
     * Each dial key's value is its field name without the KEY_ prefix, for example
     * KEY_CURRENT_DIAL_TOKEN maps to "CURRENT_DIAL_TOKEN".
     */
    public static final String KEY_CURRENT_DIAL_TOKEN = "CURRENT_DIAL_TOKEN";
    public static final String KEY_CURRENT_DIAL_IMSI = "CURRENT_DIAL_IMSI";
    public static final String KEY_CURRENT_DIAL_TYPE = "CURRENT_DIAL_TYPE";
    public static final String KEY_CURRENT_DIAL_STATUS = "CURRENT_DIAL_STATUS";

    public static final String RECENT_DIALING_NUM = "RECENT_DIALING_NUM";

    /**
     * 获取网络锁, 卡类型， 未绑定卡，还是已绑卡，主要用于第一次没有卡的时候
     */
    public static final String SIM_NET_UPDATED = "15010001";

    /**
     * 卡类型，哪一张卡为主卡，对应后台主卡（prmSimId）
     */
    public static final String SIM_CFG_UPDATED = "15010002";

    /**
     * "token" differs from EXT_PHONE_TOKEN ("phone_token") and EXT_MSG_TOKEN ("X-phone_token"), so
     * these three token keys never match one another.
     */
    public static final String KEY_TOKEN = "token";


    /**
     * 设备找到新版本
     */
    public static final String KEY_DEVICE_FIND_NEW_VERSION = "KEY_DEVICE_FIND_NEW_VERSION";

    /**
     * 是否是第一次设置回显
     */
    public static final String KEY_FIRST_SETTING_ECHO = "isFistSettingEcho";


    public static final String USER_NAME = "user_name";
    public static final String KRY_DISPLAY_LOGOUT = "key_display_logout";
    public static final String CURRENT_APP_VERSION = "CURRENT_APP_VERSION";


    /**
     * 固件 请求帮助指令
     */
    public static final String SECRETARY_MESSAGE_VOICE_START = "11660036";
    public static final String SECRETARY_MESSAGE_VOICE_END = "11660037";
    public static final String SECRETARY_MESSAGE_CALL_END = "11660038";
    public static final String SECRETARY_MESSAGE_VOICE_WITH_URL = "11660039";
    /**
     * The step from 11660039 to 11660042 is not free to reuse: 11660040 is SWITCH_BOX_ENVIRONMENT
     * and 11660041 is SMS_BOX_RECEIPT.
     */
    public static final String SECRETARY_MESSAGE_VOICE_HUNGUP = "11660042";

    public static final String QUESTION_SURVEY = "14660040";

    public static final String SWITCH_BOX_ENVIRONMENT = "11660040";


    /**
     * The X-phone_ tags for token, imsi and num equal the EXT_PHONE_ values below with "X-" in
     * front, so one form becomes the other by adding or removing those two characters. cmd has no
     * unprefixed twin, and boxCallId has no prefix at all.
     */
    public static final String EXT_MSG_TOKEN = "X-phone_token";//token tag
    public static final String EXT_MSG_CMD = "X-phone_cmd";//cmd datetags
    public static final String EXT_MSG_IMSI = "X-phone_imsi";//imsi tag
    public static final String EXT_MSG_NUM = "X-phone_num";//num tag
    public static final String EXT_MSG_CALL_ID = "boxCallId";//box call id tag

    public static final String EXT_PHONE_IMSI = "phone_imsi";
    public static final String EXT_PHONE_NUM = "phone_num";
    public static final String EXT_PHONE_TOKEN = "phone_token";
    public static final String EXT_BREAK_IN_FLAG = "breakInFlag";
    public static final String EXT_LIMIT_SEC = "limitSec";
    public static final String EXT_MSG_CMD_EXPIRETIME = "expireTime";
    public static final String EXT_PHONE_DIRECT = "direct";
    public static final String UNABLE_CALLFORWARD_CARD_CODE = "99999999";

    public static final String CALL_FORWARD_DEVICE = "CALL_FORWARD_DEVICE";


    /**
     * Kept as a string so the leading zero survives. The int literal 03210144 would be read as
     * octal, and parsing the text would give 3210144, so it has to be compared as text.
     */
    public static final String UNBIND_DEVICE_FAIL_BECAUSE_FLOWSHARE = "03210144";


    public static final String KEY_ENVIRONMENT = "KEY_ENVIRONMENT";

    public static final String KEY_STORAGE_IMEI = "KEY_STORAGE_IMEI";
    public static final String KEY_STORAGE_UUID = "KEY_STORAGE_UUID";
    /**
     * Unlike its neighbours this field is not final. It is therefore no compile-time constant,
     * cannot be a switch case label, and any assignment changes it for every reader in the
     * process.
     */
    public static String PHONE_NUM_ANONYMOUS = "phone_num_anonymous";


    public static final String HTTP_SUCCESS_CODE = "00000000";

    public static final String SIP_MESSAGE_PACKAGE_REMINDER = "14660013";

    public static final String DEBUG_CONFIG_BSSIP = "bssIP";
    public static final String  DEBUG_CONFIG_VOIPIP = "voipIP";

    public static final String DEBUG_CONFIG_ENTERPRISECODE = "enterpriseCode";
    public static final String DEBUG_CONFIG_CLIENTID = "clientId";
    public static final String DEBUG_CONFIG_CLIENTSECRET = "clientSecret";
    public static final String DEBUG_CONFIG_MVNOCODE = "mvnoCode";
    public static final String DEBUG_CONFIG_TEXT = "text";
    public static final String DEBUG_CONFIG_REGISTERCOUNTRY = "registerCountry";

    public static final String DEBUG_CONFIG_PORT = "port";
    public static final String DEBUG_CONFIG_SIPIP = "sipIP";
    /**
     * "sipIP" and "sipIPs" differ only by a trailing s, and equals is case sensitive, so each
     * debug config name here is a separate key.
     */
    public static final String DEBUG_CONFIG_SIPIPS = "sipIPs";

    /**
     * 第一次更新sim卡信息
     */
    public static final String FIRST_UPDATE_SIMINFO = "FIRST_UPDATE_SIMINFO";

    /**
     * 第一次进入充值界面
     */
    public static final String FIRST_CLICK_PERSON_FRAGMENT = "FIRST_CLICK_PERSON_FRAGMENT";



    public static final String PREVIOUS_CHECK_NUM_TIME = "PREVIOUS_CHECK_NUM_TIME";

    public static final String SYSTEM_NOTICE = "14660037";
    public static final String PERMISSOIN_SETTING = "14660038";
    /**
     * With 14660037 and 14660038 these take three consecutive codes, and QUESTION_SURVEY at
     * 14660040 continues the run.
     */
    public static final String UPDATE_NOTICE = "14660039";


    /**
     * Second of the three consecutive notification ids that begin at NOTIF_ID.
     */
    public static final int KEFU_NOTIFI_ID = 5201315;

    public static final int SYNC_CONTACT_NOTIFI_ID = 5201316;

    public static final String SIMBOX = "SIMBOX";
    public static final String MIFI = "MIFI";

    public static final String UPDATE_PHONENUM_TAG = "update_phonenum_tag";

    public static final String HAD_VERSION30_UPDATED = "HAD_VERSION30_UPDATED";

    public static final String FIRST_CLICK_PERMISSION_BATTERY_SAVE = "FIRST_CLICK_PERMISSION_BATTERY_SAVE";

    public static final String FIRST_CLICK_PERMISSION_SCREEN_LOCK = "FIRST_CLICK_PERMISSION_SCREEN_LOCK";

    public static final String FIRST_CLICK_PERMISSION_FLOAT = "FIRST_CLICK_PERMISSION_FLOAT";

    public static final String LAST_DB_VERSION = "LAST_DB_VERSION";

    /**
     * 账号状态
     */
    public static final int Logout = 1000;
    /**
     * With Logout at 1000, the five account states take the consecutive values 1000 to 1004, so
     * each can be its own case in an int switch.
     */
    public static final int AccountException = 1001;
    public static final int Online = 1002;
    public static final int NoCardOnline = 1003;
    public static final int NONE = 1004;

    /**
     * 阶段
     */
    public static final int PHASE_ALL = 0;
    /**
     * Phases run from 0 (PHASE_ALL) to 5 in declaration order. None of them overlaps the 1000 to
     * 1004 account states, so a phase value never equals an account state.
     */
    public static final int PHASE_LOAD = 1;
    public static final int PHASE_SIM_NET_ENV = 2;
    public static final int PHASE_SIM_NET_CS = 3;
    public static final int PHASE_SIM_NET_PS = 4;
    public static final int PHASE_SIM_NET_PDP = 5;
}
