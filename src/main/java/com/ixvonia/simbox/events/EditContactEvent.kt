/*
 * Carries one mutable flag telling whether editing a contact succeeded.
 */
package com.ixvonia.simbox.events

data class EditContactEvent(var isEditSuccessed: Boolean)
