/*
 * Request body for fetching the contact timestamp, carrying only the customer id.
 */
package com.ixvonia.simbox.business.synccontact.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

import java.io.Serializable

//获取联系人时间戳
class TimeContactRequest: BaseRequest, Serializable {
    var loginCustomerId: String = UKSDKManager.getUserManager().userInfo.userId  //是	用户节点id

    constructor()
    /**
     * The field initializer still reads the SDK user id before this assignment replaces it.
     */
    constructor(loginCustomerId: String) {
        this.loginCustomerId = loginCustomerId
    }

    override fun toString(): String {
        return "TimeContactRequest{" +
                "loginCustomerId='" + loginCustomerId + '\'' +
                '}'
    }


}
