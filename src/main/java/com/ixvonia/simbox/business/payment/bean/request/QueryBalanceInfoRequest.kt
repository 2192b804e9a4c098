/*
 * Carries the fields of a balance query, and every field is filled in when the object is built.
 */
package com.ixvonia.simbox.business.payment.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class QueryBalanceInfoRequest {
    var streamNo: String? = CommonParamUtil.getStreamNo()
    var partnerCode: String? = "UKAPP"
    var loginCustomerId: String = UKSDKManager.getUserManager().userInfo.userId
    /**
     * Both ids get the same current user id, read once at construction.
     */
    var customerId: String = UKSDKManager.getUserManager().userInfo.userId

    override fun toString(): String {
        return "QueryBalanceInfoRequest(streamNo=$streamNo, partnerCode=$partnerCode, loginCustomerId='$loginCustomerId', customerId='$customerId')"
    }
}
