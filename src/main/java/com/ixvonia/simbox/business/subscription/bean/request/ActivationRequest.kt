/*
 * Request body for activation. The defaults take the device IMEI, the current user's SIP code and
 * user id, and the time in milliseconds when each instance is built, so a reused instance keeps
 * its first timestamp. toString lists every field for logging.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.DeviceUtil

class ActivationRequest(
        var devsn: String? = DeviceUtil.getIMEI(SimboxApp.instance),
        var sipAccount: String? = UKSDKManager.userManager.userInfo.sipCode,
        var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId,
        var offerInstId: String? = null,
        var timeStamp: String? = System.currentTimeMillis().toString(),
        var baseImei: String? = null
) {
    override fun toString(): String {
        return "ActivationRequest(devsn=$devsn, sipAccount=$sipAccount, loginCustomerId=$loginCustomerId, offerInstId=$offerInstId, timeStamp=$timeStamp, baseImei=$baseImei)"
    }
}
