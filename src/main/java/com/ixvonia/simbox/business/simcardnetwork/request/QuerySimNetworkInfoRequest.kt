/*
 * Request data holding only a base IMEI and a customer ID, built on BaseRequest.
 */
package com.ixvonia.simbox.business.simcardnetwork.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

class QuerySimNetworkInfoRequest(var baseImei: String? = null,
                                 var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId,
): BaseRequest() {

    override fun toString(): String {
        return "QuerySimNetworkInfoRequest(baseImei=$baseImei, loginCustomerId=$loginCustomerId)"
    }
}
