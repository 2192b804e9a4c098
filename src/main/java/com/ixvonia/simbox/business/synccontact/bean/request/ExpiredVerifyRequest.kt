/*
 * Request body for the expiry check, holding a customer id and the contact keys to verify.
 */
package com.ixvonia.simbox.business.synccontact.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

//校验用户联系人是否过期
class ExpiredVerifyRequest: BaseRequest, Serializable{
    /**
     * This initializer runs for both constructors, so the SDK user id is always read, and the
     * two-argument constructor then overwrites it.
     */
    var loginCustomerId: String = UKSDKManager.getUserManager().userInfo.userId
    var contactKeys: MutableList<String>? = null

    constructor()
    constructor(loginCustomerId: String, contactKeys: MutableList<String>) {
        this.loginCustomerId = loginCustomerId
        this.contactKeys = contactKeys
    }

    override fun toString(): String {
        return "ExpiredVerifyRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                ", contactKeys=" + contactKeys +
                '}'
    }


}
