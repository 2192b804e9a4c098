/*
 * Bundles a search string, a nullable imsi and a hidden flag, and callers must pass all three.
 */
package com.ixvonia.simbox.events

data class OnDialingHistorySearch(
    val searchStr: String, val imsi: String?, val hidden: Boolean
)
