/*
 * Describes a system tag by code and name, with its start and end times kept as strings.
 */
package com.ixvonia.simbox.business.synccontact.data

data class SystemTag(
    val endTime: String, val startTime: String,
    val tagCode: String, val tagName: String
) {
    override fun toString(): String {
        return "SystemTag(endTime='$endTime', startTime='$startTime', tagCode='$tagCode', tagName='$tagName')"
    }
}
