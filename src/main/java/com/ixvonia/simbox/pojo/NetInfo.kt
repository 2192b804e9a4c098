/*
 * Base-station data holder whose fields default to empty strings; location fields are mutable,
 * while identifier fields are read-only.
 */
package com.ixvonia.simbox.pojo

/**
 * 基站信息
 */
data class NetInfo(
        val imsi: String? = "",
        val macAddress: String? = "",
        val ci: String? = "",
        val lac: String? = "",
        var mcc: String? = "",
        var mnc: String? = "",
        var longitude: String? = "",
        var latitude: String? = "",
        var describe: String? = "",
        val sid: String? = ""
) {
    /**
     * Overrides the generated string form; sid is left out of the output.
     */
    override fun toString(): String {
        return "NetInfo(imsi=$imsi,macAddress=$macAddress, ci =$ci, lac =$lac, mcc=$mcc, mnc=$mnc, longitude=$longitude, latitude=$latitude,describe =$describe )"
    }
}
