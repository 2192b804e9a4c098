/*
 * Carries a nullable number, plus a type string that defaults to "call" when omitted.
 */
package com.ixvonia.simbox.events

data class OnEnterNumber(
    val number: String?, val type: String = "call"
)
