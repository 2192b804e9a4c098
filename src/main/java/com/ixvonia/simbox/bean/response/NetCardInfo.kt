package com.ixvonia.simbox.bean.response

/**
@Description 各个网络卡信息
 */
data class NetCardInfo(
    val imsi: String?, val imei: String?, val cardName: String?,
    val psUserCode: String?, val csUserCode: String?, val owner: String?, val countryCode: String?, val phone: String?,
    val onLine: String?,
    val psImei: String?, val psUseType: String?, val psUseFlag: String?,
    val csImei: String?, val csUseType: String?, val csUseFlag: String?,
    val csUseName: String?, val csUseDeviceType: String?, val csUseDeviceTmlType: String?,
    val slotNo: String?, val corporation: String?,
    val csq: String?, val useDeviceName: String?, val useDeviceType: String?, val useDeviceTmlType: String?,
    val sipCode: String?,
    val isMasterCard: String?, val apnInfoList: List<NetApnInfo>?,
)
