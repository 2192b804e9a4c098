/*
 * Immutable reply holding a numeric code, a Data payload and a message.
 */
package com.ixvonia.simbox.business.diagnosis.bean.response

data class DiagnoseResponse(
    val code: Int,
    val `data`: Data,
    val message: String
)
