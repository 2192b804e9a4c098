/*
 * Carries a type string that defaults to "onClick" when no argument is given.
 */
package com.ixvonia.simbox.events

data class OnClickMessage(val type: String = "onClick")
