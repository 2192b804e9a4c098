/*
 * Builds the body of a query for the DSDS offer list. The partner, category and channel codes are
 * fixed string defaults. The stream number, MVNO code and language come from CommonParamUtil, and
 * the customer id comes from the SDK's current user.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * Takes the same fields as QueryDSDSOfferListInfoRequest except deviceType, and every default is
 * evaluated again on each construction.
 */
class OldQueryDSDSOfferListInfoRequest(
    var streamNo: String? = CommonParamUtil.getStreamNo(),
    var partnerCode: String? = "UKAPP",
    var mvnoCode: String? = CommonParamUtil.getMvnoCode(),
    var categoryCode: String? = "MBSV",
    var langType: String? = CommonParamUtil.getLangType(),
    var channelType: String? = "SIMBOX",
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId
) {
    override fun toString(): String {
        return "OldQueryDSDSOfferListInfoRequest(streamNo=$streamNo, partnerCode=$partnerCode, mvnoCode=$mvnoCode, categoryCode=$categoryCode, langType=$langType, channelType=$channelType, loginCustomerId=$loginCustomerId)"
    }
}
