/*
 * Request body for the contact download, holding a customer id and an optional version; equals and
 * hashCode both use these two fields.
 */
package com.ixvonia.simbox.business.synccontact.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable
import java.util.Objects

/**
 * 下载联系人请求参数
 */
class SyncContactRequest: BaseRequest, Serializable {
    /**
     * This initializer runs for every constructor, so the SDK user id is read even when the
     * two-argument constructor then replaces it.
     */
    var loginCustomerId: String  = UKSDKManager.getUserManager().userInfo.userId    //是	用户节点id
    var version: String? = null //否	版本号

    constructor()
    constructor(loginCustomerId: String, version: String) {
        this.loginCustomerId = loginCustomerId
        this.version = version
    }


    /**
     * The exact class must match, so an instance of a subclass never equals this one.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as SyncContactRequest
        return loginCustomerId == that.loginCustomerId && version == that.version
    }

    override fun hashCode(): Int {
        return Objects.hash(loginCustomerId, version)
    }

    override fun toString(): String {
        return "SyncContactRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                ", version='" + version + '\'' +
                '}'
    }


}
