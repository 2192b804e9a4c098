/*
 * Carries a read-only action string, which is empty when no argument is given.
 */
package com.ixvonia.simbox.events

data class OnShowpermissionDialog(val action: String = "")
