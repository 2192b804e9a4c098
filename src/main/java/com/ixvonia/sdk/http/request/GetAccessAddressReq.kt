/*
 * Request body for fetching access addresses, holding the access config account and the current
 * user id, both read once when the object is built.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class GetAccessAddressReq:BaseRequest() {
    var account:String= UKSDKManager.accessManager.getAccessConfig().account
    var loginCustomerId: String = UKSDKManager.userManager.userInfo.userId
    var num:String="6"


    override fun toString(): String {
        return "GetAccessAddressReq(account='$account', loginCustomerId='$loginCustomerId', num='$num')"
    }

}
