/*
 * Holds one hide flag that stays false unless the caller passes true.
 */
package com.ixvonia.simbox.events

data class OnHideSoftInput(
    val hide: Boolean = false
)
