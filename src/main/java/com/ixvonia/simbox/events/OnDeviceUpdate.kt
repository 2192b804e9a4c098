/*
 * Immutable holder for a single cmd string that has no default, so callers must supply it.
 */
package com.ixvonia.simbox.events

data class OnDeviceUpdate(
    val cmd: String
)
