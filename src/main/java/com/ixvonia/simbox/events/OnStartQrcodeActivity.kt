/*
 * Carries a required, read-only start string with no default value and no validation.
 */
package com.ixvonia.simbox.events

data class OnStartQrcodeActivity(val start: String)
