/*
 * Carries a check of an SMS or email code. The caller gives target, dialing code, business type
 * and code, and the enterprise code is read from shared SDK config at construction.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.constants.SBConstants

class VerifySmsVerCodeReq() : BaseRequest() {
    var phone: String = ""//手机号（或邮箱）
    var nationNum: String = ""//国家拨号代码
    var businessType: String = ""//  业务类型，EMAIL_VERIFICATION（验证邮件模板）
    var msgCode: String = "" //验证码
    private var enterpriseCode: String = SBConstants.sbConfig.enterpriseCode //(必填)商家编码


    /**
     * Parameter order is phone then nationNum, unlike SmsVerCodeReq and ResetPwdReq, so positional
     * calls must match.
     */
    constructor(
        phone: String,
        nationNum: String,
        businessType: String,
        msgCode: String
    ) : this() {
        this.phone = phone
        this.nationNum = nationNum
        this.businessType = businessType
        this.msgCode = msgCode
    }

    override fun toString(): String {
        return "VerifySmsVerCodeReq(phone='$phone', nationNum='$nationNum', businessType='$businessType', msgCode='$msgCode', enterpriseCode='$enterpriseCode')"
    }

}
