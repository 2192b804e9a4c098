/*
 * Pairs a search string with a hidden flag; both are required and read-only.
 */
package com.ixvonia.simbox.events

data class OnMessageHistorySearch(
    val searchStr: String,
    val hidden: Boolean
)
