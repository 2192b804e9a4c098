/*
 * Carries one read-only Int index; nothing checks its range when it is constructed.
 */
package com.ixvonia.simbox.events

data class OnSelectTabbar(val index: Int)
