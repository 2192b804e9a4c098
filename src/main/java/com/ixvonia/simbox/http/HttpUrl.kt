/*
 * Holds server endpoint paths as string constants and builds full URLs for four of them by putting
 * the current environment's voipIP in front. Every path starts with a slash, and joining is plain
 * string concatenation with no separator added or removed. The helper methods read
 * Constants.environment on each call and keep no state, so a later change of environment shows up
 * in the next URL they return. All other paths are relative, and callers must supply the host
 * themselves.
 */
package com.ixvonia.simbox.http

import com.ixvonia.simbox.constants.Constants

import kotlin.jvm.JvmStatic

/**
 * As a Kotlin object this is a single instance. Every const val is a compile-time constant, so
 * Kotlin and Java callers get the literal copied into their own code rather than reading a field
 * at run time.
 */
object HttpUrl {
    /**
     * Paths are grouped by their leading service segment, such as tss or bss. Keep that prefix
     * when adding a path, because the string is sent as written after the host.
     */
    const val UPDATE_PUSH_TOKEN = "/tss/tsmanager/token/push"
    const val QUERY_COVER_COUNTRY_INFO = "/bss/app/noauth/QueryCoverCountyInfo"
    const val QUERY_MVNO_PARAM_INFO = "/bss/app/noauth/QueryMvnoParamInfo"
    const val QUERY_DSDS_OFFER_LIST_INFO = "/tss/usermanager/package/listGoods"
    const val CREATE_DSDS_ORDER = "/tss/usermanager/order/create"
    const val QUERY_USER_INFO = "/tss/tsmanager/v3/box/sipAccount"
    const val REPORT_INFO = "/tss/tsmanager/v2/upload/timbre"
    const val REPORT_EVENT = "/tss/tsmanager/reportEvent"
    const val NEW_ACTIVATION = "/tss/package/v2/activation"
    const val RENEW = "/tss/package/v2/renew"

    const val ACTIVE_PACKAGE = "/tss/usermanager/package/activate"
    const val QUERY_MEMBER_SHIP = "/tss/usermanager/package/myGoods"
    const val QUERY_MEMBER_HOME = "/tss/usermanager/member/center/switch"
    const val QUERY_VIP_PACKAGE = "/tss/usermanager/member/center/voice"
    const val QUERY_VIP_EQUITY = "/tss/usermanager/member/center/info"

    const val QUERY_DEVICE_LIST = "/bss/dsds/device/QueryDeviceList"
    const val DIAGNOSE_ON = "/tss/tsmanager/diagnose/on"
    const val DIAGNOSE_OFF = "/tss/tsmanager/diagnose/off"

    // designated number
    const val SYNC_CONTACT = "/tss/tsmanager/contact/sync_contact"
    const val UPLOAD_CONTACT = "/tss/tsmanager/contact/upload"
    const val TIME_CONTACT = "/tss/tsmanager/contact/time"
    const val SYNC_VERIFY = "/tss/tsmanager/contact/sync_verify"
    const val EXPIRED_VERFY = "/tss/tsmanager/contact/expired_verify"

    //FileServer
    const val UPLOAD_FILE = "/tss/fileserver/upload/uploadfile"
    const val MULTI_UPLOAD_FILE ="/tss/fileserver/multi_upload/upload_file"

    const val SYNC_PROMPTONE = "/tss/tsmanager/promptTone/sync"

    const val QUERY_BIND_DEVICE_COUNT = "/tss/usermanager/device/boundCountInfo"
    const val QUERY_BALANCE_INFO = "/bss/app/user/QueryBalanceInfo"

    /**
     * The v2 and v3 availability paths differ only in the version segment, and each has its own
     * URL helper below.
     */
    const val ONLINE_AVAAILABILITY = "/tss/tsmanager/v2/app/availability"
    const val ONLINE_AVAAILABILITY_V3 = "/tss/tsmanager/v3/app/availability"

    // App logout
    const val LOGIN_OUT = "/tss/tsmanager/v2/app/logout"

    const val QUERY_PLMN_MMI_CODE = "/tss/tsmanager/app/mmicode"

    // userConfig
    const val USER_CONFIG_QUERY = "/tss/tsmanager/user/config/query"
    const val USER_CONFIG_SAVE = "/tss/tsmanager/user/config/save"

    const val LANGUAGE_UPDATE = "/tss/tsmanager/app/language/update"

    //【拦截规则】获取拦截规则
    const val GET_INTERCEPTION_RULE = "/tss/tsmanager/interception/policies/get"
    //【拦截规则】保存拦截规则
    const val SAVE_INTERCEPTION_RULE = "/tss/tsmanager/interception/policies/save"


    const val DATA_TRAFFIC_SHARING = "/tss/css/sim/flowShare/app/operate"
    const val GET_WEIXIN_CREDENTIAL = "/weixin/GetWeixinCredential"
    const val GET_ALIPAY_CREDENTIAL = "/alipay/GetAlipayCredential"

    //网络开关
    const val ON_OFF_NETWORK = "/tss/css/sim/onOffNetwork"
    //查询SIM卡信息
    const val QUERY_SIM_NETWORK_INFO = "/tss/css/sim/querySimNetworkInfo"

    const val QUERY_VIP_PACKAGE_EXPENSE_RECORD = "/tss/usermanager/member/center/expenseCalendar"

    //统计打点 配置类API
    const val TSS_STATISTICS_LIST_DICT = "/tss/unimanage/listDict"
    /**
     * These two paths share the final segment apppermissions but sit under different services,
     * statistics and unimanage, so they are distinct endpoints.
     */
    const val PERMISSION_CONTROLLER = "/tss/statistics/apppermissions"
    const val PERMISSION_CONTROLLER2 = "/tss/unimanage/apppermissions"
    const val TSS_STATISTICS_CONFIG_FUNCTION_PARAM = "/tss/unimanage/config/function/param"
    const val TSS_STATISTICS_CONFIG_CHANGE_PARAM = "/tss/unimanage/configurationcenter/changegroupparams"
    const val TSS_STATISTICS_CONFIG_RECORD_STATUS = "/tss/unimanage/config/record/status"

    const val QUERY_VOICE_SETTING = "/tss/usermanager/indicator/list"

    //SIP账号
    const val TSS_USER_MANAGER_SIP_CONTACT = "/tss/usermanager/sip/contact"
    //抖动
    const val UPDATE_QOS_LEVEL = "/tss/statistics/calls/updateQosLevel"
    //语音留言 查询获取指示器
    const val QUERY_VOICE_MESSAGE_SETTING = "/tss/usermanager/indicator/get"
    //语音留言 配额设置
    const val UPDATE_VOICE_MESSAGE_SETTING = "/tss/usermanager/indicator/update"
    const val GET_PAYPAL_CREDENTIAL = "/paypal/GetPaypalCredential"
    //获取可用货币
    const val GET_PAYPAL_CURRENCY_TYPE = "/paypal/GetPaypalCurrencyType"
    //添加反馈信息
    const val ADD_FEEDBACK_INFO = "/bss/dsds/noauth/addFeedbackInfo"
    /**
     * Unlike most paths here, this one has no version or noauth segment. It is returned exactly as
     * written.
     */
    const val PUSH_CALLBACK = "/tss/push/callback/app"
    //云端存储接口
    const val BACKUP_CONTACTS = "/tss/unimanage/backup/contacts/backupContacts"
    const val GET_CONTACTS_COUNT = "/tss/unimanage/backup/contacts/getContactsCount"
    const val RESTORE_CONTACTS = "/tss/unimanage/backup/contacts/restoreContacts"
    const val DELETE_CONTACTS_BYIMSI = "/tss/unimanage/backup/contacts/deleteContacts"

    //评分分数上报
    const val TSS_SET_SCORE = "/tss/tsmanager/oss/timbre/score"

    //标记
    const val PHONE_MARK_ADD = "/tss/unimanage/phone/mark/add"
    const val PHONE_MARK_PHONE = "/tss/unimanage/phone/mark/phone"

    //流量共享接口
    const val TRAFFIC_SHARE_ON = "/tss/css/sim/trafficShare/on"
    const val TRAFFIC_SHARE_OFF = "/tss/css/sim/trafficShare/off"
    const val TRAFFIC_SHARE_CONFIRM = "/tss/css/sim/trafficShare/confirm"
    const val TRAFFIC_SHARE_QUERTY = "/tss/css/sim/trafficShare/info/get"
    const val TRAFFIC_SHARE_QUERY_SIP_ACCOUNT = "/tss/css/sim/querySipByImsi"

    //黑名单接口
    const val BLACK_LIST_SAVE = "/tss/tsmanager/v2/app/blackList/save"
    const val BLACK_LIST_GET = "/tss/tsmanager/v2/app/blackList/getBlacklist"
    const val BLACK_LIST_DELETE = "/tss/tsmanager/v2/app/blackList/delete"
    //通话评价
    const val CALL_EVALUATE = "/tss/unimanage/listDict?dicCode=call_evaluate"

    @JvmStatic
    fun getReportInfoUrl():String{
        return Constants.environment.voipIP + REPORT_INFO
    }
    /**
     * This builds the full URL for QUERY_DEVICE_LIST in the same way as the helper above. It is
     * also exposed to Java as a static method.
     */
    @JvmStatic
    fun queryDeviceList(): String {
        return Constants.environment.voipIP + QUERY_DEVICE_LIST
    }
    fun getOnlineUrl(): String {
        return Constants.environment.voipIP + ONLINE_AVAAILABILITY
    }
    /**
     * Apart from the v3 path, this is the same as getOnlineUrl. Changing one of the two does not
     * affect the other.
     */
    fun getOnlineUrlV3(): String {
        return Constants.environment.voipIP + ONLINE_AVAAILABILITY_V3
    }
}
