package com.ixvonia.simbox.business.trafficshare.bean

/**
 * 流量共享信息变更
 */
data class TrafficShareInfoChange(
    var code: Int?,
    var data: TrafficShareInfoChangeData?,
    var from: String?,
    var msg: String?,
    var phone_num: String?,
    var to: String?
) {
    /**
     * 信息变更数据
     */
    data class TrafficShareInfoChangeData(
        var csImei: String?,
        var csq: String?,
        var imei: String?,
        var imsi: String?
    )
}
