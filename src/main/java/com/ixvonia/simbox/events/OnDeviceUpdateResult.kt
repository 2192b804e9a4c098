/*
 * Carries one required imei string, and data class equality compares only that value.
 */
package com.ixvonia.simbox.events

data class OnDeviceUpdateResult(
    val imei: String
)
