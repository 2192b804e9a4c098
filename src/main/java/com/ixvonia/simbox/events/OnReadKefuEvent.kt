/*
 * Holds one mutable Boolean isRead flag, with generated equals, hashCode and copy.
 */
package com.ixvonia.simbox.events

data class OnReadKefuEvent(var isRead: Boolean)
