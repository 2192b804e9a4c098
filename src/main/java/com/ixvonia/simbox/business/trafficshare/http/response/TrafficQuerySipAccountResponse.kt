/*
 * Response holding a SIP account inside nested data, alongside result code, description and stream
 * number.
 */
package com.ixvonia.simbox.business.trafficshare.http.response

data class TrafficQuerySipAccountResponse(
    val `data`: Data,
    val resultCode: String,
    val resultDesc: String,
    val streamNo: String
) {
    data class Data(
        val sipAccount: String
    )
}
