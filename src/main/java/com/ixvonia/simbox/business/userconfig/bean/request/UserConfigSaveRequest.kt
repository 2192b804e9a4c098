/*
 * Holds one key and value to store for the current user. The user ID is read from UKSDKManager at
 * construction, so a request built before a login change keeps the old ID.
 */
package com.ixvonia.simbox.business.userconfig.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

class UserConfigSaveRequest(key:String?,value:String?): BaseRequest(), Serializable {
    /**
     * 客户ID
     */
    var loginCustomerId = UKSDKManager.userManager.userInfo.userId

    var settingKey = key

    var settingValue = value

    override fun toString(): String {
        return "UserConfigSaveRequest(loginCustomerId='$loginCustomerId', key=$settingKey, value=$settingValue)"
    }
}
