/*
 * Holds the request fields for querying overall voice settings across a list of IMSIs. The stream
 * number, user ID and language type are fetched from shared helpers at construction unless passed
 * in.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

// 查询语音总体状态请求提
class QueryVoiceSettingRequest(
    var imsiList: MutableList<String>? = null,
    var streamNo: String? = CommonParamUtil.getStreamNo(),   //请求业务流水ID
    var loginCustomerId: String? = UKSDKManager.userManager.getUserInfo().userId,
    var partnerCode: String? = "UKAPP",     // 渠道来源
    var langType: String? = CommonParamUtil.getLangType()     // 语言类型
) {
    override fun toString(): String {
        // Values print unquoted, so a null imsiList appears as imsiList=null.
        return "QueryVoiceSettingRequest(imsiList=$imsiList, streamNo=$streamNo, loginCustomerId=$loginCustomerId, partnerCode=$partnerCode, langType=$langType)"
    }
}
