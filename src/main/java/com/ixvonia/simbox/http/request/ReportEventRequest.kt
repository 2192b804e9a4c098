/*
 * Statistics event request that captures SIP code, device IMEI and current times on creation;
 * callers then set eventName and eventBody.
 */
package com.ixvonia.simbox.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.DeviceUtil

//统计requst
class ReportEventRequest: BaseRequest() {

    var sip:String =  UKSDKManager.userManager.sipCode
    var devsn:String = DeviceUtil.getIMEI(SimboxApp.instance)
    var eventName: String = ""
    var eventBody: String = ""
    /**
     * Epoch milliseconds as text, read separately from timeStamp, so the two can differ slightly.
     */
    var eventTime = System.currentTimeMillis().toString()
    var timeStamp = System.currentTimeMillis().toString()

    override fun toString(): String {
        return "ReportEventRequest(sip='$sip', devsn='$devsn', eventName='$eventName', eventBody='$eventBody', eventTime='$eventTime', timeStamp='$timeStamp')"
    }
}
