/*
 * Holds one card's details in a mutable data class: identifiers, CS and PS usage fields, device
 * fields, signal, an APN list and share state. Every field is nullable except usingStatus. Only
 * the fields from csNetState onward have defaults, so callers must supply all earlier ones.
 */
package com.ixvonia.sdk.http.response

/**
 * Equality, hashCode and copy cover every constructor field, including apnInfoList. Because the
 * fields are vars, changing one in place also changes the hash.
 */
data class CardInfoRes(
    var imsi: String?,
    var imei: String?,
    var cardName: String?,
    var psUserCode: String?,
    var csUserCode: String?,
    var owner: String?,
    var countryCode: String?,
    var phone: String?,
    var onLine: String?,
    var psImei: String?,   //当前正在使用此卡上网的从失的dimei序列号
    var psUseType: String?,//当前正在使用此卡上网的从失设备类型
    var psUseFlag: String?,//当前正在使用此卡上网的从失的标示
    var csImei: String?,
    var csUseType: String?,
    var csUseFlag: String?,
    var csUseName: String?,
    var csUseDeviceType: String?,
    var csUseDeviceTmlType: String?,
    var slotNo: String?,
    var corporation: String?,
    var csq: String?,
    var useDeviceName: String?,
    var useDeviceType: String?,
    var useDeviceTmlType: String?,
    var sipCode: String?,
    var isMasterCard: String?,
    var apnInfoList: List<ApnInfoRes>?,
    /**
     * 卡CS状态
     */
    var csNetState: String? = "0",

    /**
     * 卡PS状态
     */
    var psNetState: String? = "0",

    /**
     * 卡负载均衡返回状态 0失败 成功返回imsi
     */
    var loadState: String? = "0",

    /**
     * 卡负载率返回 0-100
     */
    var pin: Int? = 0,

    /**
     * 卡是否分享 和cardHandle的networkStatus一个含义
     */
    var trafficShare: Int? = 0,

    /**
     * 流量分享方向，0：被分享 1：分享
     */
    var trafficShareDirection: Int? = 0,

    /**
     * 卡是否分享 和cardHandle的networkStatus一个含义
     */
    var flowShare: Int? = 0,

    /**
     * 当前是否能够接收双击请求 当前有没有正在使用此卡
     */
    var networkStatus: Int? = 0,

    /**
     * 流量分享的接受者名字
     */
    var receiverAppAccount: String? = "",

    var usingStatus: Int = 0
)
