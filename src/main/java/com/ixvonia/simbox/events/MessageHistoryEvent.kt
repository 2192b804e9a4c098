/*
 * Carries a message-history action type, a process flag and a nullable IMSI; the type strings come
 * from the companion.
 */
package com.ixvonia.simbox.events

data class MessageHistoryEvent(var type: String, var process: Boolean, var imsi: String?) {

    companion object Type {
        var NONE = "NONE"
        var SELECTED = "SELECTED"
        var CHECKED = "CHECKED"
        var DELETED = "DELETED"
        var MARKUP_READ = "MARKUP_READ"
        var STICK = "STICK"
    }
}
