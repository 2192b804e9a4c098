/*
 * Mutable settings holder whose fields start as defaults (debug on, empty addresses, codes and
 * credentials) until a caller assigns them; sipIps is read by SBConstants.setConfig, and toString
 * lists every field except APP_VERSION_PREFIX.
 */
package com.ixvonia.sdk.constants.simbox

class SBConfig {

    var isDebug = true
    var isDebugTag = "SimBox"
    var APP_VERSION_PREFIX = "Example Dialer "

    var bssIP = ""
    var clientId = ""
    var clientSecret = ""
    var partnerCode = ""
    var enterpriseCode = ""
    var voipIP = ""
    var port = ""

    var sipIp = ""
    // 多个ip
    var sipIps = ""


    override fun toString(): String {
        return "SBConfig(isDebug=$isDebug, isDebugTag='$isDebugTag', bssIP='$bssIP', clientId='$clientId', clientSecret='$clientSecret', partnerCode='$partnerCode', enterpriseCode='$enterpriseCode', voipIP='$voipIP', port='$port', sipIp='$sipIp', sipIps='$sipIps')"
    }


}
