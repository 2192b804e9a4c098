/*
 * Request body for the language update call; each field defaults to a value read when the object
 * is constructed, so a request built with no arguments carries the current stream number, user id,
 * sip code, device serial and language type.
 */
package com.ixvonia.simbox.business.language.server.bean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.DeviceUtil

data class LanguageUpdateRequest(
        var streamNo:String? = CommonParamUtil.getStreamNo(),

        var loginCustomerId: String? = UKSDKManager.getUserManager().getUserInfo().userId,//用户id

        var sip: String?=UKSDKManager.getUserManager().getUserInfo().sipCode,

        var devSn:String?= DeviceUtil.getIMEI(SimboxApp.getInstance()),

        var deviceType:String? = "ANDROID",

        var langType:String? = SimboxLanguageManager.getLangTypeUpType()
)
