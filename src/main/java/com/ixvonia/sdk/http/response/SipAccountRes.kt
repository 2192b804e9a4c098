/*
 * Describes a modem SIP account with its org and mvno; only version and userSipCode may be null.
 */
package com.ixvonia.sdk.http.response

data class SipAccountRes(
        var modemImei: String,
        var version: String?,
        var modemSipCode: String,
        var userSipCode: String?,
        var mvnoId: String,
        var mvnoName: String,
        var orgId: String,
        var orgName: String
)
