/*
 * Pairs a required imsi with a nullable normalizedNumber; both properties stay mutable.
 */
package com.ixvonia.simbox.events

data class OnReceiveInterceptionMessage(var imsi: String, var normalizedNumber: String?)
