/*
 * Holds one show flag that defaults to true, so a bare constructor call yields show = true.
 */
package com.ixvonia.simbox.events

data class OnOpenFloatButton(
    val show: Boolean = true
)
