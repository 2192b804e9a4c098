/*
 * Request body acknowledging a received push; receive time and logged-in user ID are captured when
 * the object is built, not when sent.
 */
package com.ixvonia.simbox.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.DeviceUtil

class PushCallbackRequest() : BaseRequest() {

    var callid: String = "" //接听的通话ID
    var pushId: String = ""
    var receiveTime: String = DeviceUtil.getCurrentTime()
    var loginCustomerId: String = UKSDKManager.userManager.userInfo.userId

    /**
     * Fills only the call and push IDs; the other fields keep their construction-time defaults.
     */
    constructor(callid: String, pushId: String) : this() {
        this.callid = callid
        this.pushId = pushId
    }
}
