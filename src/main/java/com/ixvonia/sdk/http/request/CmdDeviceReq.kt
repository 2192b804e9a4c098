/*
 * A device command request body that carries the IMEI, the command and its parameter. The
 * logged-in user's ID is read from the user manager when the instance is created.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class CmdDeviceReq : BaseRequest {

    constructor()

    constructor(imei: String, cmd: String, param: String) {
        this.imei = imei
        this.cmd = cmd
        this.param = param
    }

    private var loginCustomerId: String = UKSDKManager.userManager.userInfo.userId
    var imei: String = ""
    var cmd: String = ""
    var param: String = ""

    override fun toString(): String {
        return "CmdDeviceReq(loginCustomerId='$loginCustomerId', imei='$imei', cmd='$cmd', param='$param')"
    }

}
