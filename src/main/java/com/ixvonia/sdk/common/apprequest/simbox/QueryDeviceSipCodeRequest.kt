/*
 * Requests a device's SIP code using its IMEI and the current user's id. The id is read in a
 * property initializer, so it is filled for both constructors before imei is assigned.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

/**
 * 上行请求消息 查询设备SIP码
 */
class QueryDeviceSipCodeRequest : SBBaseRequest {
    /**
     * 设备IMEI
     */
    var imei = ""
    /**
     * 设备绑定后用户或营业厅用户唯一码
     */
    var loginCustomerId: String = UKSDKManager.userManager.sbUserManager.getUserInfo().userId

    /**
     * Leaves imei empty, but loginCustomerId is still set from the user info.
     */
    constructor() : super()
    /**
     * 上行请求消息 查询设备SIP码
     * @param imei 设备IMEI
     */
    constructor(imei: String) : this() {
        this.imei = imei
    }

    override fun toString(): String {
        return "QueryDeviceSipCodeRequest(imei='$imei', loginCustomerId='$loginCustomerId')"
    }


}
