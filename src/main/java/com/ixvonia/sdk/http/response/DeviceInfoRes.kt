/*
 * Holds one device's details from a response: identity, state, network, hotspot and location
 * fields as strings, plus an optional list of card entries. Instances are mutable values, and the
 * hand-written toString prints every field.
 */
package com.ixvonia.sdk.http.response

/**
 * As a data class, equals, hashCode and copy cover all constructor properties; every property
 * except cardInfoList is non-null.
 */
data class DeviceInfoRes(
    var userCode: String,
    var deviceName: String,
    var deviceVersion: String,
    var deviceSipState: String,
    var imei: String,
    var status: String,
    var battery: String,
    var connectStatus: String,
    var signal: String,
    var location: String,
    var deviceType: String,
    var tmlType: String,
    var country: String,
    var province: String,
    var city: String,
    var devNet: String,
    var wifiStatus: String,
    var wifiName: String,
    var hotStatus: String,
    var hotName: String,
    var flowShare: Int,
    var cardInfoList: List<CardInfoRes>?
) {
    /**
     * String fields are wrapped in single quotes, flowShare is printed bare, and cardInfoList uses
     * the list's own toString, printing "null" when absent.
     */
    override fun toString(): String {
        return "DeviceInfoRes(userCode='$userCode', deviceName='$deviceName', deviceVersion='$deviceVersion', " +
                "deviceSipState='$deviceSipState', imei='$imei', status='$status', battery='$battery', " +
                "connectStatus='$connectStatus', signal='$signal', location='$location', deviceType='$deviceType', " +
                "tmlType='$tmlType', country='$country', province='$province', city='$city', devNet='$devNet', " +
                "wifiStatus='$wifiStatus', wifiName='$wifiName', hotStatus='$hotStatus', hotName='$hotName', " +
                "flowShare=$flowShare, cardInfoList=$cardInfoList)"
    }
}
