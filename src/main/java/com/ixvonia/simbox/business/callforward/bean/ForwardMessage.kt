/*
 * Holds the data for a call-forward message. telNumber and countryCode default to empty strings
 * and businessType defaults to "0".
 */
package com.ixvonia.simbox.business.callforward.bean

/**
 * Because this is a data class, equals compares mmi by array reference, not by the array's
 * contents.
 */
data class ForwardMessage(var messageId: String? = null,
                          var imsi: String? = null,
                          var telNumber: String = "",
                          var countryCode: String = "",
                          var businessType: String = "0",
                          var cfType: String? = null,
                          var subType: String? = null,
                          var mmi: Array<String>? = null)
