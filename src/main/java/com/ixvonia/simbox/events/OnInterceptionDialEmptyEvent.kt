/*
 * Holds mutable position and startTime, which default to -1 and "-1", plus a nullable
 * normalizedNumber that must always be passed.
 */
package com.ixvonia.simbox.events

data class OnInterceptionDialEmptyEvent(
    var position: Int = -1,
    var startTime: String = "-1",
    var normalizedNumber: String?,
)
