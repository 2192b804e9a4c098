package com.ixvonia.simbox.business.trafficshare.http.response

/**
 * @Description 关闭内网共享
 */
data class TrafficShareOffResponse(
    val resultCode: String,
    val resultDesc: String,
    val streamNo: String,
)
