/*
 * Carries a dialing-history action type string, a process flag and a nullable IMSI.
 */
package com.ixvonia.simbox.events

data class DialingHistoryEvent(var type: String, var process: Boolean, var imsi: String?) {

    companion object Type {
        var NONE = "NONE"
        var SELECTED = "SELECTED"
        var CHECKED = "CHECKED"
        var DELETED = "DELETED"
    }
}
