/*
 * Request body holding the current user id and a language type, each taken from a shared manager
 * unless the caller passes it.
 */
package com.ixvonia.simbox.business.vip

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

/**
 * Defaults are evaluated at each construction, so the id is whoever is logged in at that moment.
 */
data class QueryMemberHomeRequest(
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
    val langType: String = SimboxLanguageManager.getLangTypeUpType()
) : BaseRequest(), Serializable {
    override fun toString(): String =
        "QueryBindDeviceCountRequest(loginCustomerId='$loginCustomerId', langType='$langType')"
}
