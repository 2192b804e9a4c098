package com.ixvonia.simbox.bean.response

/**
@Description APN信息
 */
data class NetApnInfo(
    val mcc: String, val mnc: String,
    val apnType: String,
    val plmn: String
)
