package com.ixvonia.simbox.business.trafficshare.http.response

/**
 * Every field is nullable, so callers must handle absent values; on/off flags differ in type:
 * csUseType, psUseType and loadState are Strings, while pin, isMasterCard and networkStatus are
 * Ints.
 */
data class TrafficShareQueryResponse (
    var cardName: String?, //"卡名称",
    var corporation: String?,//"归属台商",
    var countryCode: String?,//"归属国家",
    var csImei: String?,//"CS_IMEI",
    var csNetState: String?,
    var csUseType: String?,//"CS启停状态 1：开启 0：关闭",
    var csUserCode: String?,//"SD卡号",
    var csq: String?,//"信号强度",
    var flowShare: Int?,//接收共享流量
    var imei: String?,//"设备IMEI",
    var imsi: String?,//"IMSI",
    var isMasterCard: Int?,//"是否是主卡1:是 0: 否",
    var loadState: String?,//"上下线状态 1：上线 0 ：下线",
    var networkStatus: Int?,//"网络状态：-1 卸载；0连接断开；1已连接",
    var owner: String?,//"归属人",
    var phone: String?,//"接入号",
    var pin: Int?,//"PIN码 1：启用 0：关闭",
    var psUseType: String?,//"PS启停状态 1：开启 0：关闭",
    var psUserCode: String?,//"PS_Number",
    var receiverCustomerId: String?,//"接受方客户id",
    var receiverSipCode: String?,//接受方phone id
    var sipCode: String?,//phone id
    var slotNo: String?,//"slot NO",
    var trafficShare: Int?)//发送共享流量
