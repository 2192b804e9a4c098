/*
 * Nullable, mutable string fields describing one device's name, versions, and update, connection
 * and SIP state.
 */
package com.ixvonia.simbox.business.box

data class DeviceDetailBean(
    var imei: String?,
    var deviceName: String?,
    var updateStatus: String?,
    var newVersion: String?,
    var version: String?,
    var connectStatus: String?,
    var deviceSipState: String?
)
