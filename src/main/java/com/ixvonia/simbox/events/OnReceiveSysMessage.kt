/*
 * Pairs a required number string with an isRead flag, both reassignable after construction.
 */
package com.ixvonia.simbox.events

data class OnReceiveSysMessage(var number: String, var isRead : Boolean)
