/*
 * Request body for one page of VIP package expense records; the caller picks the page and page
 * size, while user id and language default from shared managers.
 */
package com.ixvonia.simbox.business.vip

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

/**
 * No range check is done on currentPage or perPageCount; both are passed on as given.
 */
data class QueryVIPPackageExpenseRecordRequest(
    val currentPage: Int,
    val perPageCount: Int,
    val loginCustomerId: String = UKSDKManager.userManager.userInfo.userId,
    val langType: String = SimboxLanguageManager.getLangTypeUpType()
) : BaseRequest(), Serializable {
    override fun toString(): String =
        "QueryVIPPackageExpenseRecordRequest(loginCustomerId='$loginCustomerId', langType='$langType', currentPage=$currentPage, pageCount=$perPageCount)"
}
