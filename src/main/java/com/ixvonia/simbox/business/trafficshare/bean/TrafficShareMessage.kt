/*
 * Holds a traffic-share message with a code, routing fields and phone number; all its fields are
 * non-null.
 */
package com.ixvonia.simbox.business.trafficshare.bean

/**
 * 流量共享消息
 */
data class TrafficShareMessage(
    val code: Int,//返回码
    val data: TrafficShareMessageData, //返回数据
    val from: String,
    val msg: String,
    val phone_num: String,
    val to: String
) {
    /**
     * The payload holds one IMSI string.
     */
    data class TrafficShareMessageData(
        val sharedImsi: String //已共享流量的IMSI
    )
}
