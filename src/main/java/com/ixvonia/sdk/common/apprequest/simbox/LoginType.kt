package com.ixvonia.sdk.common.apprequest.simbox

/**
 * 登录模式
 */
enum class LoginType(var value: String) {
    /**
     * 手机号登录
     */
    PHONE("PHONE"),
    /**
     * 邮箱登录
     */
    EMAIL("EMAIL");
}
