/*
 * Carries card details (IMEI, IMSI, phone, name) for the logged-in user. The user's id is read
 * from the user manager at construction, while the four details are set by the caller.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class UpdateCardInfoReq() : BaseRequest() {
    private var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId    // 登录人的userId
    var imei: String = ""
    var imsi: String = ""
    var phone: String = ""
    var name: String = ""


    constructor(imei: String, imsi: String, phone: String, name: String) : this() {
        this.imei = imei
        this.imsi = imsi
        this.phone = phone
        this.name = name
    }


    override fun toString(): String {
        return "UpdateCardInfoReq(loginCustomerId='$loginCustomerId', imei='$imei', imsi='$imsi', phone='$phone', name='$name')"
    }
}
