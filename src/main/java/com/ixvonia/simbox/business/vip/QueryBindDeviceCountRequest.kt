package com.ixvonia.simbox.business.vip

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

/**
 * Body of /tss/usermanager/device/boundCountInfo: the signed-in user and the UI language, read at
 * construction.
 */
data class QueryBindDeviceCountRequest(
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
    val langType: String = SimboxLanguageManager.getLangTypeUpType()
) : BaseRequest(), Serializable
