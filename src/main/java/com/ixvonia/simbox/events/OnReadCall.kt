/*
 * Holds a single read-only Int status, compared by value like any data class.
 */
package com.ixvonia.simbox.events

data class OnReadCall(val status: Int)
