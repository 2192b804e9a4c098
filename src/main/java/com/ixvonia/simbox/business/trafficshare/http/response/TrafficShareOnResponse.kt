package com.ixvonia.simbox.business.trafficshare.http.response

/**
 * @Description 开启内网共享
 */
data class TrafficShareOnResponse(
    val resultCode: String,
    val resultDesc: String,
    val streamNo: String,
)
