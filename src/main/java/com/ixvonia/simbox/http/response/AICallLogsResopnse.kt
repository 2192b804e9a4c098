/*
 * Serializable envelope pairing a list of AI call records with error code, message and paging.
 */
package com.ixvonia.simbox.http.response

import java.io.Serializable

//ai录制数据
data class AICallLogsResopnse(
    val data: List<AICallLogItemModel>?,
    val errcode: String?,
    val errmsg: String?,
    val page: AICallLogsPage?
) :Serializable {
    /**
     * Fixed text; records aren't printed.
     */
    override fun toString(): String {
        return "AICallLogsResopnse()"
    }
}
