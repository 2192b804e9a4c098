/*
 * Carries a refresh flag that defaults to true, so OnSimRefresh() yields refresh = true.
 */
package com.ixvonia.simbox.events

data class OnSimRefresh(val refresh: Boolean = true)
