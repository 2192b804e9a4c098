/*
 * Holds one boolean refresh flag that stays true unless the caller passes false.
 */
package com.ixvonia.simbox.events

data class OnDeviceRefresh(
    val refresh: Boolean = true
)
