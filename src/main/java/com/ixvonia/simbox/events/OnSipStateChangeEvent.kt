/*
 * Holds a mutable Int state; nothing here validates or restricts its value.
 */
package com.ixvonia.simbox.events

data class OnSipStateChangeEvent(var state: Int)
