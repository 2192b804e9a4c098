/*
 * Response record linking a modem IMEI and its SIP codes to an MVNO and organization.
 */
package com.ixvonia.simbox.bean.response

data class SipAccount(
    val modemImei : String,
    val version: String?,
    val modemSipCode : String,
    val userSipCode: String?,
    val mvnoId : String,
    val mvnoName : String,
    val orgId : String,
    val orgName : String
)
