/*
 * Request body for turning traffic sharing on; the caller supplies the IMEI, receiver account and
 * shared IMSI.
 */
package com.ixvonia.simbox.business.trafficshare.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * The other fields default to the signed-in user's IDs and the stream number, read each time an
 * instance is built.
 */
data class TrafficShareOnRequest(
    val baseImei: String,
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
    val mvnoCode: String = UKSDKManager.userManager.userInfo.mvnoCode,
    val mvnoId: String = UKSDKManager.userManager.userInfo.mvnoId,
    val receiverAppAccount: String,
    val sharedImsi: String,
    val streamNo: String = CommonParamUtil.streamNo
)
