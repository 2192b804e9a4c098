/*
 * Wraps a single immutable command string, compared by value as a data class.
 */
package com.ixvonia.simbox.events

data class DoAccountCheck(val cmd: String)
