/*
 * Holds one device's version state. update_status, update_version and update_time match the
 * device-table columns that BoxDeviceManager resets.
 */
package com.ixvonia.simbox.business.device.bean

data class DeviceVersion(var imei: String? = null
                        , var update_status: String? = null
                        , var update_version: String? = null
                        , var update_time: String? = null
                        , var new_version: String? = null
                        , var version: String? = null)
