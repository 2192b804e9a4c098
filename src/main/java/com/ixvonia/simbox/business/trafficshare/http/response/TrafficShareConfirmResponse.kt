/*
 * Confirmation response with the same result code, description and stream number fields.
 */
package com.ixvonia.simbox.business.trafficshare.http.response

data class TrafficShareConfirmResponse(
    val resultCode: String,
    val resultDesc: String,
    val streamNo: String
)
