/*
 * Mutable call-forwarding message holder; every field, including the mmi array, is nullable and
 * defaults to null.
 */
package com.ixvonia.simbox.pojo

data class CallForwardMessage(
    var messageId: String? = null,
    var imsi: String? = null,
    var telNumber: String? = null,
    var countryCode: String? = null,
    var businessType: String? = null,
    var cfType: String? = null,
    var subType: String? = null,
    var mmi: Array<String?>? = null
)
