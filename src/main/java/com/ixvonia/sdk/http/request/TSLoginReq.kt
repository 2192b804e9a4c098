/*
 * Gathers account and device data for a login report, all read once when the object is built.
 * Account ids come from the current user info, device details from DeviceUtil and Build, and the
 * app version carries a configured prefix. The init block may then replace the token with a stored
 * push token and the brand with Google. A secondary constructor body runs last and can overwrite
 * both again.
 */
package com.ixvonia.sdk.http.request

import android.os.Build

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.common.utils.getVersionWithPrefix
import com.ixvonia.sdk.constants.SBConstants

class TSLoginReq() : BaseRequest() {
    /**
     * This and the next two ids come from the user manager's user info as held at the moment of
     * construction.
     */
    private var sipAccount: String? = UKSDKManager.userManager.userInfo.sipCode            //sip账号
    private var golcalmeAccount: String? =
        UKSDKManager.userManager.userInfo.userCode       //用户ID
    private var loginCustomerId: String? =
        UKSDKManager.userManager.userInfo.userId     // 登录人的userId
    var mobileBrand: String? = DeviceUtil.getDeviceMANUFACTURER()            //手机品牌
    private var devsn: String? = DeviceUtil.getIMEI(UKSDKManager.app)                       //IMEI
    var token: String = ""                          //上报设备的token
    private var deviceType: String? = "ANDROID"                  //设备类型 IOS,ANDROID
    private var softVersion: String? =
        getVersionWithPrefix(UKSDKManager.app, SBConstants.sbConfig.APP_VERSION_PREFIX)      //app版本号
    private var systemVersion: String? = DeviceUtil.getSystemVersion()            //系统版本号
    private var hardwareVersion: String? = Build.MODEL      //硬件版本
    private var timeStamp: String? = DeviceUtil.getCurrentTime()                  //时间戳
    private var ext: String? = ""                                //扩展参数


    constructor(token: String, mobileBrand: String?) : this() {
        this.token = token
        this.mobileBrand = mobileBrand
    }

    constructor(token: String) : this() {
        this.token = token
    }

    /**
     * Runs after the field initializers above because it is declared below them. A stored token
     * replaces the default only when it is non-empty, so a stored empty string leaves token as the
     * empty string.
     */
    init {
        val pushToken: String? = SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_PUSH_TOKEN", "")
        if (pushToken.isNullOrEmpty().not()) {
            token = SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_PUSH_TOKEN", "")!!
        }

        //  如果是谷歌推送通道，则品牌上传为Google
        val pushPlatform: String? = SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_PUSH_PLATFORM", "")
        // The comparison ignores case, so a stored value of google or GOOGLE also sets the brand.
        if ("Google".equals(pushPlatform, ignoreCase = true)) {
            mobileBrand = "Google"
        }
    }

    override fun toString(): String {
        return "TSLoginReq(sipAccount='$sipAccount', golcalmeAccount='$golcalmeAccount', loginCustomerId='$loginCustomerId', mobileBrand='$mobileBrand', devsn='$devsn', token='$token', deviceType='$deviceType', softVersion='$softVersion', systemVersion='$systemVersion', hardwareVersion='$hardwareVersion', timeStamp='$timeStamp', ext='$ext')"
    }


}
