/*
 * Serializable request sending a sync key with the logged-in user id. The id defaults to the SDK
 * user manager's current userId at construction.
 */
package com.ixvonia.simbox.business.callsecretary.bean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest
import java.io.Serializable

data class SyncPromptToneRequest (
    val loginCustomerId:String=UKSDKManager.getUserManager().userInfo.userId,
    val syncKey: String,
): BaseRequest(),Serializable {

    override fun toString(): String {
        return "SyncPromptToneRequest(loginCustomerId='$loginCustomerId', syncKey='$syncKey')"
    }
}
