/*
 * Request body for the sync check, holding a customer id and an optional version; equals and
 * hashCode both use the two fields, so they stay consistent.
 */
package com.ixvonia.simbox.business.synccontact.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable
import java.util.Objects

//校验用户联系人是否同步
class SyncVerifyRequest: BaseRequest, Serializable {
    /**
     * The SDK user id is read on every construction, and the two-argument constructor then
     * overwrites it.
     */
    var loginCustomerId: String = UKSDKManager.getUserManager().userInfo.userId  //是	用户节点id
    var version: String? = null //否	版本号

    constructor()
    constructor(loginCustomerId: String, version: String) {
        this.loginCustomerId = loginCustomerId
        this.version = version
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The exact same class is required, so subclass instances never compare equal.
        if (o == null || javaClass != o.javaClass) return false
        val that = o as SyncVerifyRequest
        return loginCustomerId == that.loginCustomerId && version == that.version
    }

    override fun hashCode(): Int {
        return Objects.hash(loginCustomerId, version)
    }

    override fun toString(): String {
        return "SyncVerifyRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                ", version='" + version + '\'' +
                '}'
    }


}
