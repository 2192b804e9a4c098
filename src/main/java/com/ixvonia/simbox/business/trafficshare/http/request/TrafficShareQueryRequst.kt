/*
 * Query request that needs no arguments: both fields default to the current user ID and stream
 * number.
 */
package com.ixvonia.simbox.business.trafficshare.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

data class TrafficShareQueryRequst(
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
    val streamNo: String = CommonParamUtil.streamNo
)
