/*
 * Carries a request for an SMS verification code. The caller supplies phone, dialing code,
 * business type and an optional random id and code, while language, template name and enterprise
 * code are fixed internally when the object is built.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.constants.Constants
import com.ixvonia.sdk.constants.SBConstants

class SmsVerCodeReq() : BaseRequest() {
    var nationNum: String = ""//国家拨号代码
    var businessType: String = ""//(必填)业务类型，EMAIL_VERIFICATION（验证邮件模板）
    var phone: String = ""//(必填)手机号码
    var randomId: String = ""
    var randomCode: String = ""
    /**
     * Taken from the current language setting at construction, so a language switch afterwards
     * does not change an existing request.
     */
    private var langType: String = Constants.getLanguageType()
    private var msgTemplateCode: String =
        "sms_verification_code_template" //(必填)短信验证码模板名称
    private var enterpriseCode: String = SBConstants.sbConfig.enterpriseCode //(必填)商家编码


    /**
     * randomId and randomCode default to empty strings when the caller has none.
     */
    constructor(
        nationNum: String,
        businessType: String,
        phone: String,
        randomId: String = "",
        randomCode: String = ""
    ) : this() {
        this.nationNum = nationNum
        this.businessType = businessType
        this.phone = phone
        this.randomId = randomId
        this.randomCode = randomCode
    }


    override fun toString(): String {
        return "SmsVerCodeReq(nationNum='$nationNum', businessType='$businessType', phone='$phone', randomId='$randomId', randomCode='$randomCode', langType='$langType', msgTemplateCode='$msgTemplateCode', enterpriseCode='$enterpriseCode')"
    }

}
