/*
 * Requests the current user's VoIP user info. Its only constructor reads the user id and login
 * code from the user manager and sets sipType to "USER". None of these fields can be changed from
 * outside.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

/**
 * 上行请求消息 通话中心根据loginCustomerId查询用户信息参数
 */
class QueryVoipUserInfoRequest : SBBaseRequest {
    /**
     * 设备绑定后用户或营业厅用户唯一码
     */
    private var loginCustomerId: String? = null
    /**
     * 用户码
     */
    private var userCode: String? = null
    /**
     * SIP类型
     */
    private var sipType: String? = null

    override fun toString(): String {
        return "QueryVoipUserInfoRequest(loginCustomerId='$loginCustomerId', userCode='$userCode', sipType='$sipType')"
    }

    constructor() : super() {
        loginCustomerId = UKSDKManager.userManager.sbUserManager.getUserInfo().userId
        // userCode is filled from the user info's loginCode, not from its userCode field.
        userCode = UKSDKManager.userManager.sbUserManager.getUserInfo().loginCode
        sipType = "USER"
    }
}
