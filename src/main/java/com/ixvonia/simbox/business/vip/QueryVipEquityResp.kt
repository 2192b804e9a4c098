/*
 * Response giving VIP equity entries with an expiration date and a numeric state; unlike the other
 * response, it does not implement Serializable.
 */
package com.ixvonia.simbox.business.vip

import com.ixvonia.simbox.entity.EquityEntity

data class QueryVipEquityResp(
    val equitiesInfoList: List<EquityEntity>,
    val expirationDate: String,
    val state: Int
){
    override fun toString(): String =
        "QueryVipEquityResp(equitiesInfoList=$equitiesInfoList, expirationDate='$expirationDate', state=$state)"
}
