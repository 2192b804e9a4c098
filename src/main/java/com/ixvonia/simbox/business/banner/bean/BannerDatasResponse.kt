/*
 * Holds one banner record from the query response; every field is non-null, and sequence, status
 * and id are integers.
 */
package com.ixvonia.simbox.business.banner.bean

import java.io.Serializable

data class BannerDatasResponse(
    val act_code: String,
    val channel_code: String,
    val id: Int,
    val lang: String,
    val link_to: String,
    val mvno_code: String,
    val org_code: String,
    val position_code: String,
    val region_code: String,
    val res_uri: String,
    val sequence: Int,
    val status: Int,
    val title:String
) : Serializable
