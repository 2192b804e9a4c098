/*
 * Holds a device's identity, version, connection and SIP states as nullable strings.
 */
package com.ixvonia.simbox.business.box.bean

data class DeviceDetailBean(
        var imei: String?,
        var deviceName: String?,
        var updateStatus: String?,
        var newVersion: String?,
        var version: String?,
        var connectStatus: String?,
        var deviceSipState: String?
) {
    /**
     * String templates print any null field as the text null.
     */
    override fun toString(): String {
        return "DeviceDetailBean(imei=$imei, deviceName=$deviceName, updateStatus=$updateStatus, newVersion=$newVersion, version=$version, connectStatus=$connectStatus, deviceSipState=$deviceSipState)"
    }
}
