/*
 * Pairs a required imsi with a nullable normalizedNumber, both reassignable after construction.
 */
package com.ixvonia.simbox.events

data class OnReceiveInterceptionDial(var imsi: String, var normalizedNumber: String?)
