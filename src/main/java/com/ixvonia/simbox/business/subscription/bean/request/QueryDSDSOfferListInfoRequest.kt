/*
 * Builds the body of a query for the DSDS offer list. Defaults come from fixed codes,
 * CommonParamUtil and the SDK's current user, and a non-null deviceType is added to those fields.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class QueryDSDSOfferListInfoRequest(
    var streamNo: String? = CommonParamUtil.getStreamNo(),
    var partnerCode: String? = "UKAPP",
    var mvnoCode: String? = CommonParamUtil.getMvnoCode(),
    var categoryCode: String? = "MBSV",
    var langType: String? = CommonParamUtil.getLangType(),
    var channelType: String? = "SIMBOX",
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId,
    var deviceType: String = ""
) {
    override fun toString(): String {
        return "QueryDSDSOfferListInfoRequest(streamNo=$streamNo, partnerCode=$partnerCode, mvnoCode=$mvnoCode, categoryCode=$categoryCode, langType=$langType, channelType=$channelType, loginCustomerId=$loginCustomerId, deviceType='$deviceType')"
    }
}
