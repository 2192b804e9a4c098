package com.ixvonia.sdk.http.base

/**
 * Gathers the string codes that responses are compared against, with separate success codes for
 * plain responses, BSS commands and BSS calls.
 */
object ResponseCode {

    //接口响应成功
    const val TS_SUCCESS = "200"

    //BSS指令成功
    const val BSS_CMD_SUCCESS = "0"

    //BSS接口调用成功
    const val BSS_SUCCESS = "00000000"

    //触发风控
    const val TRIGGER_RISK_CONTROL = "00000046"

    //图片验证码错误
    const val PIC_CODE_INCORRECT = "01131040"

    // Token失效
    const val TOKEN_INVALID = "00000008"

    // 账户已注销
    const val ACCOUNT_LOGOUT = "01020292"

    // 账户禁用
    const val ACCOUNT_FORBIDDEN = "01020205"

    // 账户不存在
    const val ACCOUNT_NOT_EXIST = "01020204"

    const val ACCOUNT_CACHE_INVALID = "00000007"

    /**
     * CallBackWrapper checks for this code to fire onAccountInvalid.
     */
    const val ACCOUNT_INVALID = "04007001"

}
