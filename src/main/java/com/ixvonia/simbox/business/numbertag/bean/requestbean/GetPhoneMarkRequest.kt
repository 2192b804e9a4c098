/*
 * Query for the marks on one phone number, with common fields inherited from BaseRequest.
 */
package com.ixvonia.simbox.business.numbertag.bean.requestbean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

/**
 * The user id default is read per instance.
 */
data class GetPhoneMarkRequest(
    /**
     * 登陆用户id，默认取sdk当前用户
     */
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId,
    /**
     * 号码
     */
    var phoneNum: String? = null
) : BaseRequest()
