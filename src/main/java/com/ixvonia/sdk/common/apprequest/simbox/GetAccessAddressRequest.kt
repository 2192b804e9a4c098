/*
 * Builds a request for access addresses. Property initializers read the account from the access
 * manager's config and the current user id when the object is created. num defaults to "6". All
 * three fields are public and can be changed before the request is used.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

/**
 * 上行请求消息 获取接入地址请求
 */
class GetAccessAddressRequest : SBBaseRequest {
    /**
     * 账户类型
     */
    var account: String = UKSDKManager.accessManager.getAccessConfig().account
    /**
     * 设备绑定后用户或营业厅用户唯一码
     */
    var loginCustomerId: String = UKSDKManager.userManager.sbUserManager.getUserInfo().userId
    /**
     * 数量
     */
    var num: String = "6"

    /**
     * 上行请求消息 获取接入地址请求
     */
    constructor() : super()

    override fun toString(): String {
        return "GetAccessAddressRequest(account='$account', loginCustomerId='$loginCustomerId', num='$num')"
    }
}
