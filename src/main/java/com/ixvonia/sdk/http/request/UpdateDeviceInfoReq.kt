/*
 * Carries a device rename keyed by IMEI for the logged-in user, whose id is read from the user
 * manager at construction.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class UpdateDeviceInfoReq() : BaseRequest() {
    private var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId // 登录人的userId
    /**
     * No constructor or setter changes this, so every instance sends "0".
     */
    private var operateType: String? = "0"//"两个值 0：家庭设备改名  1：企业设备改名"
    var imei: String = ""//IMEI
    var deviceName: String = ""//设备名称


    constructor(imei: String, deviceName: String) : this() {
        this.imei = imei
        this.deviceName = deviceName
    }

    override fun toString(): String {
        return "UpdateDeviceInfoReq(loginCustomerId='$loginCustomerId', operateType='$operateType', imei='$imei', deviceName='$deviceName')"
    }
}
