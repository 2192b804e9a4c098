/*
 * Holds a device-binding request made of the caller's IMEI and module operation password plus the
 * current user's id. Both constructors go through the empty one, so the id is always filled before
 * imei and tmlPwd are set.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

/**
 * 上行请求消息绑定设备参数
 */
class BindDeviceRequest : SBBaseRequest {
    /**
     * 设备绑定后用户或营业厅用户唯一码
     */
    private var loginCustomerId: String? = null
    /**
     * 设备IMEI
     */
    var imei: String = ""
    /**
     * 模块操作密码
     */
    var tmlPwd: String = ""

    constructor() : super() {
        // Captures whatever user id getUserInfo() holds at the moment of construction.
        loginCustomerId = UKSDKManager.userManager.sbUserManager.getUserInfo().userId
    }

    /**
     * constructor
     * @param imei 设备IMEI
     * @param tmlPwd 模块操作密码
     */
    constructor(imei: String, tmlPwd: String) : this() {
        this.imei = imei
        this.tmlPwd = tmlPwd
    }

    override fun toString(): String {
        return "BindDeviceRequest(loginCustomerId='$loginCustomerId', imei='$imei', tmlPwd='$tmlPwd')"
    }
}
