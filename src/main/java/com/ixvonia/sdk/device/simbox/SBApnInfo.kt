/*
 * Mutable holder of four required strings: mcc, mnc, apnType, plmn.
 */
package com.ixvonia.sdk.device.simbox

data class SBApnInfo(
        var mcc: String,
        var mnc: String,
        var apnType: String,
        var plmn: String
)
