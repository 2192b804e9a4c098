/*
 * Builds the body of a new activation request. Each omitted argument is filled in when the object
 * is constructed: a stream number, the device IMEI read through the app instance, and the SIP code
 * and user id of the SDK's current user.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.DeviceUtil

class NewActivationRequest(
    var streamNo: String? = CommonParamUtil.getStreamNo(),
    var devsn: String? = DeviceUtil.getIMEI(SimboxApp.getInstance()),
    var sipAccount: String? = UKSDKManager.getUserManager().userInfo.sipCode,
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId,
    var offerInstId: String? = null,
    var timeStamp: String? = System.currentTimeMillis().toString(),
    var baseImei: String? = null
) {
    override fun toString(): String {
        return "NewActivationRequest(streamNo=$streamNo, devsn=$devsn, sipAccount=$sipAccount, loginCustomerId=$loginCustomerId, offerInstId=$offerInstId, timeStamp=$timeStamp, baseImei=$baseImei)"
    }
}
