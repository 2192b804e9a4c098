/*
 * Holds the shared IMSI for turning traffic sharing off, and takes the user ID and stream number
 * from shared state by default.
 */
package com.ixvonia.simbox.business.trafficshare.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * sharedImsi comes after a defaulted parameter, so callers who leave out loginCustomerId must pass
 * it by name.
 */
data class TrafficShareOffRequest(
        val loginCustomerId: String = UKSDKManager.getUserManager().getUserInfo().userId,
        val sharedImsi: String,
        val streamNo: String = CommonParamUtil.getStreamNo()
)
