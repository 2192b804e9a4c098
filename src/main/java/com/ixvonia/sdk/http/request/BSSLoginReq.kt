/*
 * A login request body whose six caller-supplied fields are joined by a fixed channel type and by
 * client credentials read from the SDK config.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.constants.SBConstants

class BSSLoginReq() : BaseRequest() {
    var countryCode: String = ""
    var userCode: String = ""
    var password: String = ""
    var imei: String = ""
    var loginType: String = ""
    var msgCode: String = ""

    constructor(countryCode: String, userCode: String, password: String, imei: String, loginType: String, msgCode: String) : this() {
        this.countryCode = countryCode
        this.userCode = userCode
        this.password = password
        this.imei = imei
        this.loginType = loginType
        this.msgCode = msgCode
    }
    /**
     * These fields take their values from SBConstants.sbConfig when the instance is created, so
     * config changes made later do not reach an existing request.
     */
    private var channelType: String = "SIMBOX"
    private var clientId = SBConstants.sbConfig.clientId
    private var clientSecret = SBConstants.sbConfig.clientSecret
    private var enterpriseCode = SBConstants.sbConfig.enterpriseCode

    /**
     * The password and client secret are printed as *** so the text of this object does not carry
     * them.
     */
    override fun toString(): String {
        return "BSSLoginReq(countryCode='$countryCode', userCode='$userCode', password='***', imei='$imei', loginType='$loginType', msgCode='$msgCode', channelType='$channelType', clientId='$clientId', clientSecret='***', enterpriseCode='$enterpriseCode')"
    }

}
