/*
 * Request payload describing one diagnosis event, filled mostly from device, user and session
 * state.
 */
package com.ixvonia.simbox.business.diagnosis.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.DeviceUtil

/**
 * Defaults are evaluated per construction; only baseImei and eventName must be passed.
 */
data class DiagnoseRequest(
    val baseImei: String,
    val devsn: String = DeviceUtil.getIMEI(SimboxApp.instance),
    val eventName: String,
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
    val sip: String = UKSDKManager.userManager.userInfo.sipCode,
    val streamNo: String = CommonParamUtil.streamNo,
    val timestamp: Long = System.currentTimeMillis()
)
