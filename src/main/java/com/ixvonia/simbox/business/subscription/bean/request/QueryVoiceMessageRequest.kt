/*
 * Holds the request fields for checking one IMSI's voice mailbox status. Each default, such as
 * stream number or logged-in user ID, is evaluated on every constructor call that omits it.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

// 查询语音信箱状态请求体
class QueryVoiceMessageRequest(
    var streamNo: String? = CommonParamUtil.getStreamNo(),   //请求业务流水ID
    var loginCustomerId: String? = UKSDKManager.userManager.getUserInfo().userId,
    var imsi: String? = null,
    var partnerCode: String? = "UKAPP"     // 渠道来源
) {
    override fun toString(): String {
        // Every value is wrapped in single quotes, so a null imsi prints as imsi='null'.
        return "QueryVoiceMessageRequest(streamNo='$streamNo', loginCustomerId='$loginCustomerId', imsi='$imsi', partnerCode='$partnerCode')"
    }
}
