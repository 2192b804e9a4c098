package com.ixvonia.simbox.bean.response

import com.ixvonia.sdk.http.response.DeviceInfoRes

/**
 * A device of the device-list answer (/bss/dsds/device/QueryDeviceList). It is the same entry that
 * the sdk reads as DeviceInfoRes, so the subscription service reads it under that class.
 */
typealias NetDeviceInfo = DeviceInfoRes
