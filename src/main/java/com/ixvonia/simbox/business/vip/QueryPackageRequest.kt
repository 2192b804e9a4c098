/*
 * Request body asking for packages of one device type; the caller must pass deviceType, while
 * language and user id default from shared managers at construction.
 */
package com.ixvonia.simbox.business.vip

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

data class QueryPackageRequest(
    val deviceType: String,
    val langType: String = SimboxLanguageManager.getLangTypeUpType(),
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
) : BaseRequest(), Serializable {
    override fun toString(): String =
        "QuertPackageRequest(deviceType='$deviceType', langType='$langType')"
}
