/*
 * Request body for renaming a device by imei. It carries the current user's id, captured at
 * construction, and an operateType of "0" that no constructor or setter changes.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

class UpdateDeviceInfoRequest : SBBaseRequest {
    private var loginCustomerId: String = UKSDKManager.getUserManager().getSBUserManager().getUserInfo().userId
    private var operateType: String = "0"
    var imei: String = ""
    var deviceName: String = ""

    constructor() : super() {}

    /**
     * Delegates to the no-arg constructor first, so both private fields are initialised before
     * imei and deviceName are assigned.
     */
    constructor(imei: String, deviceName: String) : this() {
        this.imei = imei
        this.deviceName = deviceName
    }

    override fun toString(): String {
        return "UpdateDeviceInfoRequest(loginCustomerId='$loginCustomerId', operateType='$operateType', imei='$imei', deviceName='$deviceName')"
    }
}
