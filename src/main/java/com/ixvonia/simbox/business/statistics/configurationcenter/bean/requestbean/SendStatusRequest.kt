/*
 * Request body for the user status report, tying the current stream number and user to a sip and a
 * parameter record id.
 */
package com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * sip and paramRecordId default to empty strings, so callers should set them before sending.
 */
data class SendStatusRequest(
    var streamNo: String? = CommonParamUtil.streamNo,
    var loginCustomerId:String? = UKSDKManager.getUserManager().getUserInfo().userId,
    var sip:String? = "",
    var paramRecordId:String? =""
)
{
    override fun toString(): String {
        return "SendStatusRequest(streamNo=$streamNo, loginCustomerId=$loginCustomerId, sip=$sip, paramRecordId=$paramRecordId)"
    }

}
