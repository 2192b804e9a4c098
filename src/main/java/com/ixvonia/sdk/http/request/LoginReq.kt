/*
 * Builds the body of a login request from its arguments, the device, the SDK config and stored
 * push settings. Every argument constructor ends up delegating to the no-argument one, whose body
 * reads the push token and platform after all property initializers have run. The form that takes
 * autoLogin sets the account fields; the shorter forms call it with autoLogin false and then
 * assign the same fields again.
 */
package com.ixvonia.sdk.http.request

import android.os.Build

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.sdk.common.utils.getVersionWithPrefix
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.constants.SBConstants

class LoginReq:BaseRequest {
    constructor() {
        // Missing preferences give empty strings for token and pushPlatform.
        token = SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_PUSH_TOKEN","")
        pushPlatform = SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_PUSH_PLATFORM", "")
    }
    constructor(autoLogin:Boolean,countryCode: String?,num: String?, password: String?,msgCode:String?,loginType: LoginType) :this(){
        this.autoLogin=autoLogin
        this.countryCode=countryCode
        // The account is countryCode followed by num, e.g. "44" and "7000" give "447000"; for
        // EMAIL the branch below makes it num alone.
        this.golcalmeAccount = countryCode+num
        this.password=password

        this.msgCode=msgCode
        userCode=num
        // E-mail logins send a placeholder IMEI and the plain address as account
        if (loginType==LoginType.EMAIL){
            this.loginType=LoginType.EMAIL.value
            this.imei="000000000000000"
            userCode=num
            golcalmeAccount=num
        }
    }
    constructor(countryCode: String?,num: String?, password: String?,msgCode:String?,loginType: LoginType) :this(false,countryCode,num,password,msgCode,loginType){
        this.countryCode=countryCode
        this.golcalmeAccount = countryCode+num
        this.password=password

        this.msgCode=msgCode
        userCode=num
        if (loginType==LoginType.EMAIL){
            this.loginType=LoginType.EMAIL.value
            this.imei="000000000000000"
            userCode=num
            golcalmeAccount=num
        }
    }
    /**
     * Sets imei and devsn to deviceId instead of the values read by DeviceUtil; for EMAIL the
     * branch below then resets imei to the placeholder while devsn keeps deviceId.
     */
    constructor(countryCode: String?,num: String?, password: String?,deviceId: String?,msgCode:String?,loginType: LoginType) :this(false,countryCode,num,password,msgCode,loginType){
       this.countryCode=countryCode
        this.golcalmeAccount = countryCode+num
        this.password=password

        this.msgCode=msgCode
        userCode=num
        this.imei=deviceId
        devsn=deviceId
        if (loginType==LoginType.EMAIL){
            this.loginType=LoginType.EMAIL.value
            this.imei="000000000000000"
            userCode=num
            golcalmeAccount=num
        }
    }
    /**
     * Delegates with an empty msgCode and autoLogin false.
     */
    constructor(countryCode: String?,num: String?, password: String?,loginType: LoginType) :this(false,countryCode,num,password,"",loginType){
        this.countryCode=countryCode
        this.golcalmeAccount = countryCode+num
        this.password=password

        userCode=num
        if (loginType==LoginType.EMAIL){
            this.loginType=LoginType.EMAIL.value
            this.imei="000000000000000"
            userCode=num
            golcalmeAccount=num
        }
    }


    /**
     * Stays PHONE unless a constructor receives LoginType.EMAIL; the string value is sent, not the
     * enum.
     */
    var loginType:String? = LoginType.PHONE.value
    var autoLogin=false
    private var softVersion:String? = getVersionWithPrefix(UKSDKManager.app,SBConstants.sbConfig.APP_VERSION_PREFIX)
    private var hardwareVersion:String?= Build.MODEL
    private var systemVersion:String?=DeviceUtil.getSystemVersion()
    private var deviceType:String="ANDROID"
    /**
     * Read once when the object is built, so it holds the construction time.
     */
    private var timestamp:String?=DeviceUtil.getCurrentTime()
    private var channelType:String="SIMBOX"
    private var enterpriseCode:String?=SBConstants.sbConfig.enterpriseCode
    private var sipType:String?="USER"
    private var clientId:String?= SBConstants.sbConfig.clientId
    // 客户端秘钥
    private var clientSecret:String?= SBConstants.sbConfig.clientSecret
    var countryCode:String?=""
    var userCode:String?=""
    var password:String?=""
    var msgCode:String?=""
    var num: String?="6"


    var mobileBrand:String? = Build.MANUFACTURER

    var golcalmeAccount:String?=""
    /**
     * devsn and imei each call DeviceUtil.getIMEI separately; the deviceId constructor overrides
     * both.
     */
    var devsn:String?=DeviceUtil.getIMEI(UKSDKManager.app)
    var imei:String?=DeviceUtil.getIMEI(UKSDKManager.app)
    var ext:String?=""

    var pushPlatform:String?=""
    var token:String?=""
    var tokenType:String?=""

}
