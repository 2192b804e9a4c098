/*
 * Holds the current IMEI and shared IMSI for confirming a traffic share, and fills in the user ID
 * and stream number by default.
 */
package com.ixvonia.simbox.business.trafficshare.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

data class TrafficShareConfirmRequest(
        val currentImei: String,
        val loginCustomerId: String = UKSDKManager.getUserManager().getUserInfo().userId,
        val sharedImsi: String,
        val streamNo: String = CommonParamUtil.getStreamNo()
)
