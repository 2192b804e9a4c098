/*
 * Holds a generic device command: the target IMEI, the command and its parameter, plus the current
 * user's id. Every constructor runs the empty one first, which reads that id from the user
 * manager. The other three fields default to empty strings until the caller sets them.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

/**
 * 上行请求消息 设备通用指令类产品共有信息
 */
class CmdDeviceRequest : SBBaseRequest {
    /**
     * 设备绑定后用户或营业厅用户唯一码
     */
    private var loginCustomerId: String? = null
    /**
     * 设备IMEI
     */
    var imei: String = ""
    /**
     * 设备指令
     */
    var cmd: String = ""
    /**
     * 指令参数
     */
    var param: String = ""

    /**
     * 上行请求消息 设备通用指令类产品共有信息
     */
    constructor() : super() {
        // The user id is fixed at construction, so an instance built under one user keeps that id
        // after the user info changes.
        loginCustomerId = UKSDKManager.userManager.sbUserManager.getUserInfo().userId
    }
    /**
     * constructor
     * @param imei 设备IMEI
     * @param cmd 设备指令
     * @param param 指令参数
     */
    constructor(imei: String, cmd: String, param: String) : this() {
        this.imei = imei
        this.cmd = cmd
        this.param = param
    }

    override fun toString(): String {
        return "CmdDeviceRequest(loginCustomerId='$loginCustomerId', imei='$imei', cmd='$cmd', param='$param')"
    }


}
