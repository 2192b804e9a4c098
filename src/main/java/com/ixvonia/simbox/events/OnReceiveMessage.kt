/*
 * Carries a nullable imsi defaulting to empty, so it can be built with no arguments.
 */
package com.ixvonia.simbox.events

data class OnReceiveMessage(var imsi:String? = "")
