/*
 * Builds the body of a membership query. It carries the user and language parameters shared with
 * the other requests, plus the IMEIs of the known devices.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.DeviceManager

class QueryMemberShipRequest(
    var streamNo: String? = CommonParamUtil.getStreamNo(),
    var partnerCode: String? = "UKAPP",
    var langType: String? = CommonParamUtil.getLangType(),
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId,
    var imeiList: List<String> = DeviceManager.getDevicesImeiList(),
    var deviceType: String = ""
){
    override fun toString(): String {
        return "QueryMemberShipRequest(streamNo=$streamNo, partnerCode=$partnerCode, langType=$langType, loginCustomerId=$loginCustomerId, imeiList=$imeiList)"
    }
}
