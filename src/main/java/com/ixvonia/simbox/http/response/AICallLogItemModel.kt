/*
 * Serializable record of one AI call log entry, with every field nullable.
 */
package com.ixvonia.simbox.http.response

import java.io.Serializable

//AI呼叫记录
data class AICallLogItemModel(
    val is_read: Int?,
    val mark_type: Int?,
    val phone_location: String?,
    val phone_number: String?,
    val record_begin: String?,
    val url: String?,
    val uuid: String?
) : Serializable {
    /**
     * Prints no field values, so logs never show numbers or URLs.
     */
    override fun toString(): String {
        return "AICallLogItemModel()"
    }
}
