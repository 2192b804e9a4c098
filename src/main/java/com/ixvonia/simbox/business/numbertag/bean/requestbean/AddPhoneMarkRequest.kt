/*
 * Request body for adding a mark to a phone number; callers set the mark type, operation type and
 * number.
 */
package com.ixvonia.simbox.business.numbertag.bean.requestbean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * Both defaults are read each time an instance is built.
 */
data class AddPhoneMarkRequest(
    /**
     * 登陆用户id，默认取sdk当前用户
     */
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId,
    /**
     * 标记类型
     */
    var markType: String? = null,
    /**
     * 操作类型
     */
    var oprType: Int? = null,
    /**
     * 号码
     */
    var phoneNum: String? = null,
    /**
     * 流水号
     */
    var streamNo: String? = CommonParamUtil.streamNo
)
