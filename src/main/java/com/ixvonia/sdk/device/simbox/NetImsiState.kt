/*
 * Mutable holder of a required imsi and nullable csImei.
 */
package com.ixvonia.sdk.device.simbox

data class NetImsiState(
        var imsi:String,
        var csImei:String?
)
