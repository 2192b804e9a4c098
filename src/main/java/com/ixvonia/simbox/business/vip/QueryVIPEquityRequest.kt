/*
 * Request body for VIP equity lookups, carrying the user id and language type, each defaulted from
 * a shared manager when omitted.
 */
package com.ixvonia.simbox.business.vip

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

/**
 * As a data class, two requests with equal id and langType compare equal and share a hash code.
 */
data class QueryVIPEquityRequest(
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
    val langType: String = SimboxLanguageManager.getLangTypeUpType()
) : BaseRequest(), Serializable {
    override fun toString(): String =
        "QueryVIPEquityRequest(loginCustomerId='$loginCustomerId', langType='$langType')"
}
