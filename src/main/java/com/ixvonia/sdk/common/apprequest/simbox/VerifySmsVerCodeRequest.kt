/*
 * Request body for checking an SMS verification code against a phone number, nation number and
 * business type. The enterprise code is copied from the shared SB config each time an instance is
 * created.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.constants.simbox.SBConstants

class VerifySmsVerCodeRequest : SBBaseRequest {
    var phone: String = ""
    var nationNum: String = ""
    var businessType: String = ""
    var msgCode: String = ""
    /**
     * Private with no setter, so callers cannot override it. A config change after construction
     * does not reach requests that already exist.
     */
    private var enterpriseCode: String = SBConstants.sbConfig.enterpriseCode

    constructor() : super() {}

    constructor(phone: String, nationNum: String, businessType: String, msgCode: String) : this() {
        this.phone = phone
        this.nationNum = nationNum
        this.businessType = businessType
        this.msgCode = msgCode
    }

    override fun toString(): String {
        return "VerifySmsVerCodeRequest(phone='$phone', nationNum='$nationNum', businessType='$businessType', msgCode='$msgCode', enterpriseCode='$enterpriseCode')"
    }
}
