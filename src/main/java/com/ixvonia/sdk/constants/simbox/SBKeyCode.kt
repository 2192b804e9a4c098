package com.ixvonia.sdk.constants.simbox

/**
 * Each value repeats its constant name exactly, so two keys collide only if two names do.
 * KEY_SIP_NAME holds a username prefix and is separate from KEY_LOGIN_USER_NAME. KEY_PUSH_TOKEN
 * and KEY_MARKED_PUSH_TOKEN keep the plain and marked tokens apart.
 */
object SBKeyCode {

    // 登陆用户信息
    const val KEY_LOGIN_USER_INFO = "KEY_LOGIN_USER_INFO"

    // 登陆状态
    const val KEY_LOGIN_SUCCESS = "KEY_LOGIN_SUCCESS"

    // refresh accessKey
    const val KEY_ACCESS_ENABLED = "KEY_ACCESS_ENABLED"

    // accessKey
    const val KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN"

    // access remote Address
    const val KEY_ACCESS_ADDRESS = "KEY_ACCESS_ADDRESS"

    // SIP 域名
    const val KEY_LOGIN_DOMAIN = "KEY_LOGIN_DOMAIN"

    // SIP 端口
    const val KEY_LOGIN_PORT = "KEY_LOGIN_PORT"

    // SIP登陆传输协议
    const val KEY_LOGIN_TRANSPORT = "KEY_LOGIN_TRANSPORT"

    // SIP用户名
    const val KEY_LOGIN_USER_NAME = "KEY_LOGIN_USER_NAME"

    // SIP 用户名前缀
    const val KEY_SIP_NAME = "KEY_SIP_NAME"

    // SIP密码
    const val KEY_SIP_PASSWORD = "KEY_SIP_PASSWORD"

    // SIP 显示名
    const val KEY_LOGIN_DISPLAY_NAME = "KEY_LOGIN_DISPLAY_NAME"

    // sip状态码
    const val KEY_LOGIN_SIP_CODE = "KEY_LOGIN_SIP_CODE"

    // 使用imei作为唯一码登录，保存imei
    const val KEY_STORAGE_IMEI = "KEY_STORAGE_IMEI"

    // 通知平台类型
    const val KEY_PUSH_PLATFORM = "KEY_PUSH_PLATFORM"

    // 消息推送Token
    const val KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN"

    // 消息推送标记后的Token
    const val KEY_MARKED_PUSH_TOKEN = "KEY_MARKED_PUSH_TOKEN"

    // 是否需要完成强制注册标记
    const val KEY_NEED_FORCE_REG = "KEY_NEED_FORCE_REG"

}
