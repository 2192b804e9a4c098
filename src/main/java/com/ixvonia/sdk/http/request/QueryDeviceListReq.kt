/*
 * Request body for the device list; loginCustomerId is read from the current user when the object
 * is built, and deviceType stays empty.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

/**
 * <pre>
 *     queryDeviceList 查询设备列表请求参数
 * </pre>
 */
class QueryDeviceListReq:BaseRequest() {

    private var loginCustomerId:String?=UKSDKManager.userManager.userInfo.userId
    private var deviceType:String=""


    override fun toString(): String {
        return "QueryDeviceListReq(loginCustomerId='$loginCustomerId', deviceType='$deviceType')"
     }
}
