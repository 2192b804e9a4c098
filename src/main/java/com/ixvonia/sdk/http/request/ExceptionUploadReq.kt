/*
 * Builds the body of an exception upload request: a list of errors plus the signed-in user, app
 * version, device identifier and access server, all read from UKSDKManager when the object is
 * made. The no-argument constructor fills the derived fields. The four-argument one runs it first,
 * then overwrites the error list, log key, IMEI and status with its arguments.
 */
package com.ixvonia.sdk.http.request

import android.Manifest

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.sdk.common.utils.checkPermissions
import com.ixvonia.sdk.common.utils.getVersionWithPrefix

class ExceptionUploadReq:BaseRequest {
    var errorList:MutableList<Any> = mutableListOf()

    var loguclLogKey:String=""
    var userImei:String= UKSDKManager.userManager.userInfo.deviceId
    var status:String="1"



    /**
     * The class has no primary constructor, so every property initializer runs before this body,
     * including the ones declared below toString, and the assignments here replace those defaults.
     */
    constructor(){
        appVersion= getVersionWithPrefix(UKSDKManager.app)
        // Phone logins report countryCode joined to userCode, e.g. "44" and "7000" give "447000";
        // other logins keep the plain userCode.
        if ("PHONE"==UKSDKManager.userManager.userInfo.loginType)
            userAccount= UKSDKManager.userManager.userInfo.countryCode+ UKSDKManager.userManager.userInfo.userCode
        if (checkPermissions(UKSDKManager.app,Manifest.permission.READ_PHONE_STATE))
            userImei=DeviceUtil.getIMEI(UKSDKManager.app)
        val accessConfig = UKSDKManager.accessManager.getAccessConfig()
        accessConfig.address?.realIp.let {
            if (!it.isNullOrEmpty()) {
                // For example, realIp "host" and realPort 5060 give "host:5060"; a null or empty
                // realIp leaves fsAddress null.
                fsAddress = it + ":" + accessConfig.address?.realPort
            }
        }

    }

    constructor(errorList: MutableList<Any>, loguclLogKey: String, userImei: String, status: String):this() {
        this.errorList = errorList
        this.loguclLogKey = loguclLogKey
        this.userImei = userImei
        this.status = status
    }

    override fun toString(): String {
        return "ExceptionUploadReq(errorList=$errorList, fsAddress=$fsAddress, groupType='$groupType', loginCustomerId='$loginCustomerId', loguclLogKey='$loguclLogKey', mvnoId='$mvnoId', orgId='$orgId', phoneAddress='$phoneAddress', userAccount='$userAccount', userImei='$userImei', userSipAccount='$userSipAccount', appPlatform='$appPlatform', appVersion='$appVersion', status='$status')"
    }

    private var loginCustomerId:String?=UKSDKManager.userManager.userInfo.userId
    private var mvnoId:String?=UKSDKManager.userManager.userInfo.mvnoId
    private var orgId:String?=UKSDKManager.userManager.userInfo.orgId
    private var userAccount:String?=UKSDKManager.userManager.userInfo.userCode
    private var userSipAccount:String?=UKSDKManager.userManager.userInfo.sipCode
    private var groupType:String="app"
    private var phoneAddress:String?=""
    private var appPlatform:String="ANDROID"
    private var appVersion:String?=null
    private var fsAddress:String?=null
}
