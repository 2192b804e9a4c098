package com.ixvonia.simbox.bean

/**
 * A row of the frequent-contacts table (commonContact): the number and contact talked to, the
 * group it belongs to and when.
 */
data class Common(
    var number: String? = null,
    var contactKey: Long? = null,
    var contactName: String? = null,
    var groupid: Int? = null,
    var time: Long? = null
)
