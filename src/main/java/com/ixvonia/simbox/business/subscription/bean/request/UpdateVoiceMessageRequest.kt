/*
 * Holds the request fields for switching one IMSI's voice mailbox on or off through voiceMailInd.
 * Its stream number, user ID and language type defaults are evaluated on each constructor call.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

// 更新当前语音信箱配置
class UpdateVoiceMessageRequest(
    var streamNo: String? = CommonParamUtil.getStreamNo(),   //请求业务流水ID
    var loginCustomerId: String? = UKSDKManager.userManager.getUserInfo().userId,
    var partnerCode: String? = "UKAPP",     // 渠道来源
    var langType: String? = CommonParamUtil.getLangType(),     // 语言类型
    var imsi: String? = null,
    var voiceMailInd: Boolean? = null         //	false（未开启）、true（开启）
) {
    override fun toString(): String {
        // Each printed value is single-quoted, so a null voiceMailInd appears as
        // voiceMailInd='null'.
        return "UpdateVoiceRequest(streamNo='$streamNo', loginCustomerId='$loginCustomerId', imsi='$imsi', partnerCode='$partnerCode', voiceMailInd='$voiceMailInd')"
    }
}
