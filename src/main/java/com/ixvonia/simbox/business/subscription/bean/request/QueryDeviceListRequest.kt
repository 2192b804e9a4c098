/*
 * Builds the body of a query for the user's device list. Every field is read-only and defaults to
 * a stream number, a fixed partner code, the current SDK user id and the language type.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * As a data class it gets equals, hashCode and copy over all five properties. Because the defaults
 * are evaluated per construction, two instances built without arguments usually differ in
 * streamNo.
 */
data class QueryDeviceListRequest(
    val streamNo: String = CommonParamUtil.getStreamNo(),
    val partnerCode: String = "UKAPP",
    val loginCustomerId: String = UKSDKManager.getUserManager().userInfo.userId,
    val langType: String = CommonParamUtil.getLangType(),
    val deviceType: String = ""
) {
    override fun toString(): String {
        return "QueryDeviceListRequest(streamNo='$streamNo', partnerCode='$partnerCode', loginCustomerId='$loginCustomerId', langType='$langType')"
    }
}
