/*
 * Builds the payload for uploading exception logs and fills most of it at construction. It reads
 * the current user's info, the app version and, when permitted, the device IMEI, and it rebuilds
 * the login address from stored preferences. The four-argument constructor runs the empty one
 * first and then overwrites errorList, loguclLogKey, userImei and status. A caller-given IMEI
 * therefore replaces the one read from the device. Fields the caller cannot set, such as groupType
 * "app", appPlatform "ANDROID" and phoneAddress "", are fixed here.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import android.Manifest
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.common.utils.checkPermissions
import com.ixvonia.sdk.common.utils.getVersionWithPrefix

/**
 * 异常日志上传结构
 */
class ExceptionUploadRequest : SBBaseRequest {
    /**
     * 异常日志数据
     */
    var errorList: List<Any> = mutableListOf()
    /**
     * 登录域名与端口
     */
    private var fsAddress: String? = null
    /**
     * app分组
     */
    private var groupType: String? = null
    /**
     * 唯一Id
     */
    private var loginCustomerId: String? = null
    /**
     * 请求参数唯一Id
     */
    var loguclLogKey: String = ""
    /**
     * 生态ID
     */
    private var mvnoId: String? = null
    /**
     * 机构Id
     */
    private var orgId: String? = null
    /**
     * 登录手机号
     */
    private var phoneAddress: String? = null
    /**
     * 用户码、登录帐号
     */
    private var userAccount: String? = null

    /**
     * 设备IMEI
     */
    var userImei: String = ""
    /**
     * SIP用户名
     */
    private var userSipAccount: String? = null

    /**
     * app平台
     */
    private var appPlatform: String? = null
    /**
     * app版本号
     */
    private var appVersion: String? = null
    /**
     * 状态
     */
    var status: String = ""

    /**
     * 异常日志上传结构
     */
    constructor() : super() {
        // Each field below calls getUserInfo() separately, so all of them reflect the user info as
        // it stands during this constructor.
        loginCustomerId = UKSDKManager.userManager.sbUserManager.getUserInfo().userId

        loguclLogKey = ""
        mvnoId = UKSDKManager.userManager.sbUserManager.getUserInfo().mvnoId
        orgId = UKSDKManager.userManager.sbUserManager.getUserInfo().orgId
        phoneAddress = ""

        // Starts as the user code. For PHONE logins it is replaced below by the country code and
        // user code joined together, so "86" and "1380000" give "861380000".
        userAccount = UKSDKManager.userManager.sbUserManager.getUserInfo().userCode
        // The stored device id is the fallback IMEI and stays in place when the phone-state
        // permission check fails.
        userImei = UKSDKManager.userManager.sbUserManager.getUserInfo().deviceId
        userSipAccount = UKSDKManager.userManager.sbUserManager.getUserInfo().sipCode
        groupType = "app"

        appPlatform = "ANDROID"
        appVersion = UKSDKManager.app.getVersionWithPrefix()
        status = "1"
        // Compared with the literal "PHONE", the same string as LoginType.PHONE.value. Any other
        // login type keeps the plain user code.
        if ("PHONE" == UKSDKManager.userManager.sbUserManager.getUserInfo().loginType) {
            userAccount = UKSDKManager.userManager.sbUserManager.getUserInfo().countryCode + UKSDKManager.userManager.sbUserManager.getUserInfo().userCode
        }
        // The IMEI is read from the device only when READ_PHONE_STATE is granted, and it then
        // replaces the stored device id.
        if (UKSDKManager.app.checkPermissions(Manifest.permission.READ_PHONE_STATE)) {
            userImei = DeviceUtil.getIMEI(UKSDKManager.app)
        }
        val fsAddressStr =
            SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_LOGIN_DOMAIN", "")
        // fsAddress stays null when no domain is stored. Otherwise it becomes domain:port, and
        // when no port is stored it ends with a bare colon, as in "host:".
        if (fsAddressStr.isNullOrEmpty().not()) {
            fsAddress = fsAddressStr + ":" + SharedPreferencesUtils.getString(
                UKSDKManager.app,
                "KEY_LOGIN_PORT",
                "")
        }
    }

    /***
     * constructor
     * @param errorList 异常日志数据
     * @param loguclLogKey 请求参数唯一Id
     * @param userImei 设备IMEI
     * @param status 状态
     */
    constructor(errorList: List<Any>, loguclLogKey: String, userImei: String, status: String) : this() {
        // These overwrite the values the delegated constructor has just set.
        this.errorList = errorList
        this.loguclLogKey = loguclLogKey
        this.userImei = userImei
        this.status = status

    }

    override fun toString(): String {
        return "ExceptionUploadRequest(errorList=$errorList, fsAddress=$fsAddress, groupType='$groupType', loginCustomerId='$loginCustomerId', loguclLogKey='$loguclLogKey', mvnoId='$mvnoId', orgId='$orgId', phoneAddress='$phoneAddress', userAccount='$userAccount', userImei='$userImei', userSipAccount='$userSipAccount', appPlatform='$appPlatform', appVersion='$appVersion', status='$status')"
    }

}
