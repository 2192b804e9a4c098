/*
 * Holds the body of a data traffic share request; when the caller omits them, the locale, stream
 * number and user identifiers are filled in from the language, parameter and user managers.
 */
package com.ixvonia.simbox.business.trafficshare.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * Kotlin evaluates each default again for every instance, so each request reads the current user
 * info and calls getStreamNo anew.
 */
data class DataTrafficShareRequest(
        val baseImei: String,
        val imsi: String?,
        val param: Int?,
        val locale: String = SimboxLanguageManager.getLangTypeUpType(),
        val streamNo: String = CommonParamUtil.getStreamNo(),
        val mvnoId: String = UKSDKManager.getUserManager().getUserInfo().mvnoId,
        val mvnoCode: String = UKSDKManager.getUserManager().getUserInfo().mvnoCode,
        val loginCustomerId: String = UKSDKManager.getUserManager().getUserInfo().userId
)
