/*
 * Carries a contact search string, a nullable IMSI and a hidden flag.
 */
package com.ixvonia.simbox.events

data class OnContactSearch(val searchStr: String, val imsi: String?, val hidden: Boolean)
