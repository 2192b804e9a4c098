/*
 * Request body for updating a SIM card's imei, imsi, phone and name. The logged-in user's id is
 * captured when the object is built, and this class exposes it only through toString.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

class UpdateCardInfoRequest : SBBaseRequest {

    /**
     * Read once per instance during construction, so a request keeps the user id that was current
     * when it was created, even if the user later changes.
     */
    private var loginCustomerId: String = UKSDKManager.getUserManager().getSBUserManager().getUserInfo().userId

    var imei: String = ""
    var imsi: String = ""
    var phone: String = ""
    var name: String = ""

    constructor() : super() {}

    constructor(imei: String, imsi: String, phone: String, name: String) : this() {
        this.imei = imei
        this.imsi = imsi
        this.phone = phone
        this.name = name
    }

    override fun toString(): String {
        return "UpdateCardInfoRequest(loginCustomerId='$loginCustomerId', imei='$imei', imsi='$imsi', phone='$phone', name='$name')"
    }


}
