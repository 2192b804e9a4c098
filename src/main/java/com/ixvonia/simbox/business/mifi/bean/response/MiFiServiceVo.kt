/*
 * Holds one page of MiFi service results: paging counters, plus a nullable list of serializable
 * service entries.
 */
package com.ixvonia.simbox.business.mifi.bean.response

import java.io.Serializable

class MiFiServiceVo : Serializable {
    var currentPage: Int = 0
    var perPageCount: Int = 0
    var totalCount: Int = 0
    var totalPageCount: Int = 0
    /**
     * Stays null until a list is assigned.
     */
    var dataList: List<MiFiServiceBean>? = null

    class MiFiServiceBean(
        var code: Int = 0,
        var name: String? = null,
        var payablle: String = "0",
        var owner: Boolean = false
    ) : Serializable
}
