/*
 * Response record of an IMSI's network state; the CS terminal IMEI may be null.
 */
package com.ixvonia.simbox.bean.response

data class NetImsiState(
    val imsi : String,
    val csImei : String?      //cs注册终端
)
