/*
 * Requests the devices bound to the current user. Its only constructor takes the user id from the
 * user manager and fixes the device type at construction.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

/**
 * 上行请求消息 根据设备绑定后用户或营业厅用户唯一码查询绑定过的设备
 */
class QueryDeviceListRequest : SBBaseRequest {
    /**
     * 设备绑定后用户或营业厅用户唯一码
     */
    private var loginCustomerId: String? = null
    /**
     * 设备类型
     */
    private var deviceType: String? = null
    constructor() : super() {
        loginCustomerId = UKSDKManager.userManager.sbUserManager.getUserInfo().userId
        // Set to an empty string rather than left null. No other code in this class changes it
        // afterwards.
        deviceType = ""

    }

    override fun toString(): String {
        return "QueryDeviceListRequest(loginCustomerId='$loginCustomerId', deviceType='$deviceType')"
    }


}
