/*
 * Carries a mutable record index and an immutable flag telling whether it was deleted.
 */
package com.ixvonia.simbox.events

data class OnDeleteRecordEvent(var index: Int, val deleted: Boolean)
