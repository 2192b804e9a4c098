/*
 * Holds a position, a row id and a nullable normalizedNumber; both integers default to -1, but
 * normalizedNumber has no default and must be passed.
 */
package com.ixvonia.simbox.events

data class OnInterceptionMessageEmptyEvent(
    var position: Int = -1,
    var rowid: Int = -1,
    var normalizedNumber: String?
)
