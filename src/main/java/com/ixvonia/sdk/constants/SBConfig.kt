/*
 * Mutable holder for server addresses, client credentials and partner codes that is handed to
 * SBConstants.setConfig. Each string field defaults to empty except the debug tag and the version
 * prefix.
 */
package com.ixvonia.sdk.constants

class SBConfig {
    /**
     * DEBUG打印日志TAG
     */
    var isDebug = true
    var isDebugTag = "SimBox"
    var APP_VERSION_PREFIX = "GlocalMe Call "
    var bssIP: String = ""
    var clientId: String = ""
    var clientSecret: String = ""
    var partnerCode: String = ""
    var enterpriseCode: String = ""
    var voipIP: String = ""
    var port: String = ""
    var sipIp: String = ""
    var sipIps: String = ""

    override fun toString(): String {
        // APP_VERSION_PREFIX is not part of this text.
        return "SBConfig(isDebug=$isDebug, isDebugTag='$isDebugTag', bssIP='$bssIP', clientId='$clientId', clientSecret='$clientSecret', partnerCode='$partnerCode', enterpriseCode='$enterpriseCode', voipIP='$voipIP', port='$port', sipIp='$sipIp', sipIps='$sipIps')"
    }
}
