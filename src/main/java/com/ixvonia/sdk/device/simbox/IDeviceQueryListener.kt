package com.ixvonia.sdk.device.simbox

interface IDeviceQueryListener {
    /**
     * The result may be null, so callers must handle a missing list.
     */
    fun data(): List<SBDeviceInfo>?
}
