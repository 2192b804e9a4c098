/*
 * Logout request body; every field except ext is read from the SDK user, the device or the clock
 * when the object is built, so the values reflect the time of construction.
 */
package com.ixvonia.simbox.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.DeviceUtil

class LogoutRequest : BaseRequest() {

    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId

    var sipAccount: String = UKSDKManager.getUserManager().userInfo.sipCode

    var devsn = DeviceUtil.getIMEI(SimboxApp.getInstance())

    /**
     * Milliseconds since the epoch, stored as text.
     */
    var timeStamp: String = (System.currentTimeMillis()).toString()

    var ext: String = ""

    override fun toString(): String {
        return "LogoutRequest(loginCustomerId=$loginCustomerId, sipAccount='$sipAccount', devsn='$devsn', timeStamp='$timeStamp', ext='$ext')"
    }
}
