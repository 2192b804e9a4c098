/*
 * Carries one mutable flag telling whether a batch contact deletion succeeded.
 */
package com.ixvonia.simbox.events

data class ContactBatchDeletionEvent(var isSuccess: Boolean)
