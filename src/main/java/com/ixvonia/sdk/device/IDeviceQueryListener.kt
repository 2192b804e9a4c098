/*
 * Carries a nullable list of possibly null devices from local-storage queries.
 */
package com.ixvonia.sdk.device

import com.ixvonia.sdk.http.response.DeviceInfoRes

interface IDeviceQueryListener {
    fun data(): List<DeviceInfoRes?>?
}
