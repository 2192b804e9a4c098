/*
 * Shared request header and parameter names, the success code, registration and SMS business
 * types, and timeouts in milliseconds. It also holds mutable process-wide settings such as the
 * partner code, the debug flags and the language. The language resolves to the explicit value when
 * one is set and otherwise falls back to getLangType.
 */
package com.ixvonia.sdk.constants

import com.ixvonia.sdk.common.utils.getLangType

object Constants {
    /**
     * 请求token
     */
    const val HEADER_TOKEN_KEY = "Cookie"
    const val HEADER_TOKEN_VALUE_PREFIX = "access_token="
    const val HEADER_PARTNER_CODE = "Partner-code"
    const val HEADER_VOIPID_KEY = "voipId"

    const val HEAD_KEY_ACCEPT_LANGUAGE = "Accept-Language"
    const val HEAD_KEY_APP_VERSION = "App-Version"

    const val PARAM_PARTNER_CODE = "partnerCode"
    const val PARAM_STREAM_NO = "streamNo"
    const val HEADER_LANGUAGE_TYPE = "langType"

    /**
     * 通用成功code
     */
    const val SUCCESS = "00000000"

    /**
     * 手机注册
     */
    const val REGISTER_TYPE_PHONE = "PHONE"

    /**
     * 邮箱注册
     */
    const val REGISTER_TYPE_EMAIL = "EMAIL"

    /**
     * 客户端注册
     */
    const val REGISTER_TYPE_COMMON = "COMMON"

    /**
     * 获取短信验证码业务类型   注册
     */
    const val GET_SMS_BUSINESS_TYPE_REG = "1"

    /**
     * 获取短信验证码业务类型   忘记密码
     */
    const val GET_SMS_BUSINESS_TYPE_FORGET_PWD = "2"

    /**
     * 兜底短信码
     */
    const val MSG_TEMPLATE_CODE = "sms_verification_code_template"

    /**
     * Process-wide mutable value that starts empty until a caller assigns it.
     */
    var partnerCode = ""
    /*================= 接口配置 ==================*/
    /**
     * DEBUG打印日志TAG
     */
    var isDebug = true
    var isDebugTag = "SimBox"
    var enableDB = true
    var language = ""
    val languageType: String @JvmName("languageType") get() = getLanguageType()
    fun getLanguageType(): String {
        // An empty language triggers the fallback, so assigning "" restores the default lookup.
        if (language.isNullOrEmpty()) {
            return getLangType()
        }
        return language
    }

    /*==========================链接时长================*/
    /**
     * 链接超时时长
     */
    const val DEFAULT_CONNECT_TIMEOUT: Long = 10 * 1000
    const val DEFAULT_READ_TIMEOUT: Long = 10 * 1000
    const val DOWNLOAD_DEFAULT_READ_TIMEOUT: Long = 60 * 1000
    const val DEFAULT_WRITE_TIMEOUT: Long = 10 * 1000
}
