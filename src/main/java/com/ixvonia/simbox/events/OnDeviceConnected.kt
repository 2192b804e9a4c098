/*
 * Immutable holder for one IMEI string, which defaults to empty when omitted.
 */
package com.ixvonia.simbox.events

data class OnDeviceConnected(
    val imei: String = ""
)
