/*
 * Holds one immutable flag, defaulting to false, read back through isForce().
 */
package com.ixvonia.simbox.business.update.event

class EventAppUpdate(private val isForce: Boolean = false) {
    public fun isForce(): Boolean {
        return isForce
    }
}
