/*
 * Request body for VoIP user info; userCode is taken from the user's loginCode, not userCode, and
 * sipType is fixed to USER.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class QueryVoipUserInfoReq : BaseRequest() {

    private var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId
    private var userCode: String? = UKSDKManager.userManager.userInfo.loginCode
    private var sipType: String? = "USER"

    override fun toString(): String {
        return "QueryVoipUserInfoReq(loginCustomerId='$loginCustomerId', userCode='$userCode', sipType='$sipType')"
    }

}
