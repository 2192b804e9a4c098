/*
 * Carries one mutable integer type with no default value.
 */
package com.ixvonia.simbox.events

data class OnNetworkChangeEvent(var type: Int)
