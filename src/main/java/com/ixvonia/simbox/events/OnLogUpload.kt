/*
 * Wraps a single action string, which is empty when no argument is given.
 */
package com.ixvonia.simbox.events

data class OnLogUpload(
    val action: String = ""
)
