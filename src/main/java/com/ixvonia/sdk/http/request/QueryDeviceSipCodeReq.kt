/*
 * Request body asking for a device's SIP code by IMEI, which stays empty when the no-argument
 * constructor is used.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class QueryDeviceSipCodeReq : BaseRequest {
    constructor()
    constructor(imei: String) : this() {
        this.imei = imei
    }
    var imei: String = ""
    var loginCustomerId: String = UKSDKManager.userManager.userInfo.userId

    override fun toString(): String {
        return "QueryDeviceSipCodeReq(imei='$imei', loginCustomerId='$loginCustomerId')"
    }


}
