/*
 * Carries an integer card status that defaults to zero when omitted.
 */
package com.ixvonia.simbox.events

data class OnCardStatusRefresh(val status: Int = 0)
