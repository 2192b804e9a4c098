package com.ixvonia.sdk.kefu

/**
 * What CustomServiceManager.initOption hands on to the customer-service chat: the account
 * (appKey, tenantId), the service number to talk to, the login-name prefix, the avatar, and the
 * rating prompt's text and icon.
 */
class CustomServiceOptions(
    var appKey: String = "",
    var tenantId: String = "",
    var service_number: String = "",
    var app_login_prefix: String = "",
    var chat_user_avater: String = "",
    var evaluate_tip_eval: String = "",
    var evaluate_tip_icon: String = ""
)
