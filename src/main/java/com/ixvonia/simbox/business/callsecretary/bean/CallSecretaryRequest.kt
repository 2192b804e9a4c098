/*
 * Request body carrying the same parent-rule fields as CallSecretary, plus the id of the logged-in
 * user.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.request.BaseRequest

/**
 * loginCustomerId defaults to the userId read from the SDK user manager each time an instance is
 * constructed without it.
 */
data class CallSecretaryRequest(
    var loginCustomerId: String = UKSDKManager.getUserManager().userInfo.userId,
    var key: String? = "",
    var name: String? = "",
    var using: Boolean = false,
    var rules: MutableList<CallSecretaryRule>? = ArrayList<CallSecretaryRule>()
):BaseRequest() {

    override fun toString(): String {
        return "CallSecretaryRequest(loginCustomerId='$loginCustomerId', key=$key, name=$name, using=$using, rules=$rules)"
    }
}
