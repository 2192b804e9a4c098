/*
 * Holds the setting key for a query together with the current user's ID. The ID is read from
 * UKSDKManager when the object is constructed, not when it is sent.
 */
package com.ixvonia.simbox.business.userconfig.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

class UserConfigQueryRequest(key:String?): BaseRequest(), Serializable {
    /**
     * 客户ID
     */
    var loginCustomerId = UKSDKManager.userManager.userInfo.userId

    var settingKey = key

    override fun toString(): String {
        return "UserConfigQueryRequest(loginCustomerId='$loginCustomerId', key=$settingKey)"
    }
}
