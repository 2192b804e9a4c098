/*
 * Result of a traffic share call: result code, description and the stream number.
 */
package com.ixvonia.simbox.business.trafficshare.http.response

data class DataTrafficShareResponse(
    val resultCode: String,
    val resultDesc: String,
    val streamNo: String
)
