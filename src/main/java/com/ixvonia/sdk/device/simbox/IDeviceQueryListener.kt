/*
 * Supplies device data through data(), which may return null.
 */
package com.ixvonia.sdk.device.simbox
import com.ixvonia.sdk.http.response.DeviceInfoRes as SBDeviceInfo

interface IDeviceQueryListener {
    fun data(): List<SBDeviceInfo>?
}
