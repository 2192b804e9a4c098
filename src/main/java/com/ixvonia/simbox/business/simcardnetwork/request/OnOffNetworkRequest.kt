/*
 * Request data holding a base IMEI, a list of IMSIs to turn off, a list to turn on, and a customer
 * ID.
 */
package com.ixvonia.simbox.business.simcardnetwork.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.request.BaseRequest

class OnOffNetworkRequest(var baseImei: String? = null,
                          var offImsiList: List<String>? = null,
                          var onImsiList: List<String>? = null,
                          var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId,
): BaseRequest() {

    override fun toString(): String {
        return "OnOffNetworkRequest(baseImei=$baseImei, offImsiList=$offImsiList, onImsiList=$onImsiList, loginCustomerId=$loginCustomerId)"
    }
}
