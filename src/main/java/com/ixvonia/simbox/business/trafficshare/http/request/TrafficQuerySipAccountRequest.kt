/*
 * Holds the direction, IMSI and stream number for a SIP account query.
 */
package com.ixvonia.simbox.business.trafficshare.http.request

data class TrafficQuerySipAccountRequest(
        val direction: String,
        val imsi: String,
        val streamNo: String
)
