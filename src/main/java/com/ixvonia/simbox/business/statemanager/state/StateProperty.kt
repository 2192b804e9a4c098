/*
 * Anything that exposes a read-only state name.
 */
package com.ixvonia.simbox.business.statemanager.state

interface StateProperty {
    val state: String
}
