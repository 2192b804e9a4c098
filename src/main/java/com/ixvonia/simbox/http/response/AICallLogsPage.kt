/*
 * Serializable paging metadata attached to AI call log responses; all fields nullable.
 */
package com.ixvonia.simbox.http.response

import java.io.Serializable

data class AICallLogsPage(
    val is_end: Boolean?,
    val is_start: Boolean?,
    val limit: Int?,
    val next: String?,
    val offset: Int?,
    val previous: String?,
    val totals: Int?
):Serializable {
    /**
     * Fixed text with no field values.
     */
    override fun toString(): String {
        return "AICallLogsPage()"
    }
}
