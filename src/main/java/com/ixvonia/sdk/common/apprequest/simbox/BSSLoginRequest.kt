/*
 * Holds the fields for a BSS login request: six public values set by the caller, plus four private
 * values fixed when the object is created. Those four are a constant channel type and the client
 * id, client secret and enterprise code read from SBConstants.sbConfig. The six-argument
 * constructor first runs the empty one, so the config values are always present. toString masks
 * the password and client secret and prints every other field, including the private ones.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.constants.simbox.SBConstants

/**
 * BSS登录数据结构
 */
class BSSLoginRequest : SBBaseRequest {
    /**
     * 国家码
     */
    var countryCode: String = ""

    /**
     * 用户码
     */
    var userCode: String = ""

    /**
     * 密码
     */
    var password: String = ""

    /**
     * 设备码
     */
    var imei: String = ""

    /**
     * 登录类型
     */
    var loginType: String = ""

    /**
     * 验证码
     */
    var msgCode: String = ""
    private var channelType: String? = "SIMBOX"
    /**
     * Read from SBConstants.sbConfig once, when the instance is built, so a later change to that
     * config does not reach a request that already exists.
     */
    private var clientId: String? = SBConstants.sbConfig.clientId
    private var clientSecret: String? = SBConstants.sbConfig.clientSecret
    private var enterpriseCode: String? = SBConstants.sbConfig.enterpriseCode

    /**
     * BSS登录数据结构
     */
    constructor() : super() {}

    /***
     *
     * @param countryCode 国家码
     * @param userCode 用户码
     * @param password 密码
     * @param imei 设备码
     * @param loginType 登录类型
     * @param msgCode 验证码
     */
    constructor(
        countryCode: String,
        userCode: String,
        password: String,
        imei: String,
        loginType: String,
        msgCode: String
    ) : this() {
        // All six values are stored as given, with no checks, so empty strings stay empty.
        this.countryCode = countryCode
        this.userCode = userCode
        this.password = password
        this.imei = imei
        this.loginType = loginType
        this.msgCode = msgCode
    }

    override fun toString(): String {
        return "BSSLoginRequest(countryCode='$countryCode', userCode='$userCode', password='***', imei='$imei', loginType='$loginType', msgCode='$msgCode', channelType='$channelType', clientId='$clientId', clientSecret='***', enterpriseCode='$enterpriseCode')"
    }
}
