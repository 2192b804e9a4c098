/*
 * Carries the data for a registration call as mutable strings. They are filled by assignment after
 * the empty constructor, or in one step through the secondary one, while the enterprise code comes
 * from shared SDK config instead.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.constants.SBConstants

class RegisterReq() : BaseRequest() {
    var registerType: String = ""
    var msgCode: String = ""
    var userCode: String = ""
    var password: String = ""
    var channelType: String = ""
    var countryCode: String = ""
    var registerCountry: String = ""
    var randomId: String = ""
    var randomCode: String = ""
    /**
     * Copied once when the object is built, so later changes to the shared config do not reach an
     * existing request.
     */
    private var enterpriseCode: String = SBConstants.sbConfig.enterpriseCode //(必填)商家编码


    /**
     * Runs the empty constructor first, so defaults and the enterprise code are set before these
     * assignments; randomId and randomCode stay empty if omitted.
     */
    constructor(
        registerType: String,
        msgCode: String,
        userCode: String,
        password: String,
        channelType: String,
        countryCode: String,
        registerCountry: String,
        randomId: String = "",
        randomCode: String = ""
    ) : this() {
        this.registerType = registerType
        this.msgCode = msgCode
        this.userCode = userCode
        this.password = password
        this.channelType = channelType
        this.countryCode = countryCode
        this.registerCountry = registerCountry
        this.randomId = randomId
        this.randomCode = randomCode
    }

    override fun toString(): String {
        return "RegisterReq(registerType='$registerType', msgCode='$msgCode', userCode='$userCode', password='$password', channelType='$channelType', countryCode='$countryCode', registerCountry='$registerCountry', randomId='$randomId', randomCode='$randomCode', enterpriseCode='$enterpriseCode')"
    }


}
