/*
 * Collects the server paths used by the HTTP layer and builds full addresses from them. The const
 * vals are compile-time constants, which lets Api place them directly in @POST annotations, since
 * annotation arguments must be constant; those paths are resolved against Retrofit's base URL. The
 * functions instead join SBConstants.sbConfig.voipIP with a path on each call, producing absolute
 * strings for the Api methods that take an @Url argument.
 */
package com.ixvonia.sdk.http.api

import com.ixvonia.sdk.constants.SBConstants

object HttpUrl {
    /**
     * Combined with voipIP by getLoginV2Url; a voipIP of <host> gives
     * <host>/tss/usermanager/user/appLogin.
     */
    const val LOGIN_V2 = "/tss/usermanager/user/appLogin"
    const val REGIST_PUSH = "/tss/tsmanager/app/login"
    const val LOGIN_OUT = "/tss/tsmanager/app/logout"
    const val QUERY_SIPUSER_BY_IMSIBATCH = "/bss/dsds/user/QuerySipUserByImsiBatch"
    const val QUERY_BALANCE_INFO = "/bss/app/user/QueryBalanceInfo"
    const val CREATE_DSDS_ORDER = "/bss/dsds/order/CreateDSDSOrder"
    const val QUERY_DSDS_OFFER_LIST_INFO = "/bss/dsds/noauth/QueryDSDSOfferListInfo"
    const val EXCHANGE_RATE_CONVERSION_FROM_DSDS = "/bss/dsds/noauth/ExchangeRateConversionFromDSDS"
    const val UPDATE_IMSI_CONFIG = "/bss/dsds/card/UpdateImsiConfig"
    const val GET_PAYPAL_CREDENTIAL = "/paypal/GetPaypalCredential"
    const val GET_PAYPAL_CURRENCY_TYPE = "/paypal/GetPaypalCurrencyType"
    const val GET_ALIPAY_CREDENTIAL = "/alipay/GetAlipayCredential"
    const val GET_WEIXIN_CREDENTIAL = "/weixin/GetWeixinCredential"
    const val GET_UNION_CREDENTIAL = "/union/GetUnionCredential"

    const val QUERY_USER_INFO = "/bss/dsds/user/QueryDSDSUserInfo"
    const val ADD_FEEDBACK_INFO = "/bss/dsds/noauth/addFeedbackInfo"
    const val SIP_ADDRESS = "/tss/tsmanager/v3/fs/multi_media"
    const val EXT = "/tss/tsmanager/v2/fs/ext"

    const val ONLINE_AVAAILABILITY = "/tss/tsmanager/app/availability"
    const val ACTIVATION = "/tss/tsmanager/app/package/activation"
    const val QUERY_MVNO_PARAM_INFO = "/bss/app/noauth/QueryMvnoParamInfo"
    const val TS_MANAGER_LOGIN= "/tss/tsmanager/v2/app/login"

    const val SIP_ACCOUNT= "/tss/tsmanager/v3/box/sipAccount"

    // 用来dns解析url
    const val DNS_GET_HOST = "/tss/dnsresolver/gethost"

    // 双卡双待
    const val LOGIN = "/bss/simbox/noauth/UserLogin"
    const val GET_VERIFICATION_CODE_FROM_DSDS = "/bss/app/noauth/GetVerificationCodeBySMS"
    const val VERIFY_VERIFICATION_CODE_FROM_DSDS = "/bss/dsds/noauth/VerifyVerificationCodeFromDSDS"
    const val GET_PIC_RANDOM_CODE = "/bss/dsds/noauth/GetPicRandomCode"
    const val VERIFY_PIC_RANDOM_CODE = "/bss/dsds/noauth/VerifyPicRandomCode"
    const val REGISTER_DSDS_USER = "/bss/app/noauth/RegisterUser"
    const val QUERY_SIM_LIST = "/bss/dsds/card/QueryShareImsiListInfo"
    /**
     * The query part belongs to the constant itself, so Retrofit sends it exactly as written on
     * the resetPwd request.
     */
    const val RESET_PWD_FROM_DSDS = "/bss/dsds/noauth/ResetPWDFromDSDS?access_token="
    const val QUERY_DEVICE_LIST = "/bss/dsds/device/QueryDeviceList"
    const val ON_OFF_IMSI = "/bss/dsds/card/OnOffImsi"
    const val UPDATE_CARDINFO = "/bss/dsds/card/ModifyCardInfo"
    const val STOP_IMSI = "/bss/dsds/card/StopImsi"
    const val UPDATE_DEVICE_INFO = "/bss/dsds/device/UpdateDeviceInfo"
    const val QUERY_MEMBER_SHIP = "/bss/dsds/orderRelation/QueryMemberShip"
    const val ACTIVE_PACKAGE = "/bss/dsds/orderRelation/ActivePackage"
    const val UNBIND_DEVICE = "/bss/dsds/device/DeleteCustDevice"
    const val BIND_DEVICE = "/bss/dsds/device/AddCustDevice"
    const val CMD_DEVICE = "/bss/dsds/device/sendBamCMDToDevice"
    const val QUERY_VOIP_USERINFO = "/bss/dsds/user/QueryVOIPUserInfo"



    /**
     * Each builder reads voipIP when it is called rather than once, so it reflects the
     * configuration in effect at that moment. The concatenation adds no separator, so a voipIP
     * ending in '/' gives a double slash before the path.
     */
    fun getLoginV2Url() = SBConstants.sbConfig.voipIP + LOGIN_V2
    fun getExceptionUploadUrl() = SBConstants.sbConfig.voipIP + EXT
    fun getSipAddressUrl() =  SBConstants.sbConfig.voipIP + SIP_ADDRESS

    fun getUpdateTokenUrl() = SBConstants.sbConfig.voipIP + "/tss/tsmanager/updatetoken"
    fun getForceRegisterUrl() = SBConstants.sbConfig.voipIP + "/tss/tsmanager/forceregist"
    fun getUpLoadDeviceInfoUrl() = SBConstants.sbConfig.voipIP + "/tss/tsmanager/upload/deviceinfo"
    /**
     * Yields the same address as voipIP + LOGIN_OUT; queryDeviceList and onOffImsi likewise repeat
     * the literals of QUERY_DEVICE_LIST and ON_OFF_IMSI, so a path change must be made in both
     * places.
     */
    fun getLogOutUrl() = SBConstants.sbConfig.voipIP + "/tss/tsmanager/app/logout"
    fun queryDeviceList() = SBConstants.sbConfig.voipIP + "/bss/dsds/device/QueryDeviceList"
    fun onOffImsi() = SBConstants.sbConfig.voipIP + "/bss/dsds/card/OnOffImsi"
    fun getOnlineUrl() =  SBConstants.sbConfig.voipIP + ONLINE_AVAAILABILITY
    fun getActivationUrl() =  SBConstants.sbConfig.voipIP + ACTIVATION
    fun getPushUrl() = SBConstants.sbConfig.voipIP + REGIST_PUSH
    fun tsManagerLoginUrl() = SBConstants.sbConfig.voipIP + TS_MANAGER_LOGIN

    fun getDeviceSipAccount() = SBConstants.sbConfig.voipIP + SIP_ACCOUNT;
}
