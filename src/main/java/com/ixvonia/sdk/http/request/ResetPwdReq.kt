/*
 * Carries a password reset by phone (dialing code, number, new password and SMS code), plus the
 * enterprise code read from shared SDK config when the object is built.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.constants.SBConstants

class ResetPwdReq() : BaseRequest() {
    var nationNum: String = ""//国家拨号代码

    var phone: String = ""//(必填)手机号码
    var newPWD: String = ""//(必填)新密码
    var randomSMS: String = ""//(必填)短信验证码
    private var enterpriseCode: String = SBConstants.sbConfig.enterpriseCode //(必填)商家编码

    /**
     * Delegates to the empty constructor, so enterpriseCode is already set before these four
     * values are stored.
     */
    constructor(nationNum: String, phone: String, newPWD: String, randomSMS: String) : this() {
        this.nationNum = nationNum
        this.phone = phone
        this.newPWD = newPWD
        this.randomSMS = randomSMS
    }

    override fun toString(): String {
        return "ResetPwdReq(nationNum='$nationNum', phone='$phone', newPWD='$newPWD', randomSMS='$randomSMS', enterpriseCode='$enterpriseCode')"
    }

}
