/*
 * Holds one serializable result record whose fields are all nullable strings. The fields cover
 * customer, organization, result status and SIP account details, and the record has a string form
 * that hides the SIP password.
 */
package com.ixvonia.simbox.http.response

import java.io.Serializable

data class AIHelperResponse(
    val customerId: String?,
    val mvnoCode: String?,
    val mvnoId: String?,
    val mvnoName: String?,
    val orgCode: String?,
    val orgId: String?,
    val orgName: String?,
    val resultCode: String?,
    val resultDesc: String?,
    val sipCode: String?,
    val sipPwd: String?,
    val sipType: String?,
    val streamNo: String?,
    val user_id: String?
) : Serializable {
    /**
     * Builds the text by hand so the password never appears: a non-null sipPwd such as "abc"
     * prints as sipPwd=****, while a null one prints as sipPwd=null.
     */
    override fun toString(): String {
        return "AIHelperResponse(" +
                "customerId='$customerId', " +
                "mvnoCode='$mvnoCode', " +
                "mvnoId=$mvnoId, " +
                "mvnoName='$mvnoName', " +
                "orgCode='$orgCode', " +
                "orgId='$orgId', " +
                "orgName='$orgName', " +
                "resultCode='$resultCode', " +
                "resultDesc='$resultDesc', " +
                "sipCode='$sipCode', " +
                "sipPwd=${sipPwd?.let { "****" }}, " +
                "sipType=$sipType, " +
                "streamNo='$streamNo', " +
                "user_id='$user_id'" +
                ")"
    }
}
