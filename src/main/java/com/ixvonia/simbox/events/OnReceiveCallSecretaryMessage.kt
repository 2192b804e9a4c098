/*
 * Carries a nullable imsi that defaults to an empty string when omitted.
 */
package com.ixvonia.simbox.events

data class OnReceiveCallSecretaryMessage(var imsi: String? = "")
