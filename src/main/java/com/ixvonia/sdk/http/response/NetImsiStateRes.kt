/*
 * Holds an IMSI with an optional IMEI; equality compares both values.
 */
package com.ixvonia.sdk.http.response

data class NetImsiStateRes(
    var imsi: String,
    var csImei: String?
)
