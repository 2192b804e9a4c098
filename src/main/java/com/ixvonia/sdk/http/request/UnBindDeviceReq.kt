/*
 * Identifies a device to unbind by IMEI, with the logged-in user's id read from the user manager
 * when the object is built.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class UnBindDeviceReq() : BaseRequest() {
    private var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId // 登录人的userId
    var imei: String = ""//IMEI

    constructor(imei: String) : this() {
        this.imei = imei
    }

    override fun toString(): String {
        return "BindDeviceReq(loginCustomerId='$loginCustomerId', imei='$imei')"
    }
}
