/*
 * Carries one mutable checked flag with no default, so every construction must pass it.
 */
package com.ixvonia.simbox.events

data class OnMessageCheckedChange(var checked: Boolean)
