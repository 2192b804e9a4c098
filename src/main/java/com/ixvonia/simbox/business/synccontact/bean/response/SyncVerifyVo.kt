/*
 * Holds a sync result as three nullable strings: a count, a type and a total. It can be built
 * empty or built with all three values.
 */
package com.ixvonia.simbox.business.synccontact.bean.response

import java.io.Serializable

class SyncVerifyVo : Serializable {

    var syncCount: String? = null

    var syncType: String? = null

    /**
     * 总联系人
     */

    var total: String? = null

    constructor() {}

    /**
     * Requires non-null arguments, while the properties stay nullable so the empty constructor can
     * still be used.
     */
    constructor(syncCount: String, syncType: String, total: String) : super() {
        this.syncCount = syncCount
        this.syncType = syncType
        this.total = total
    }


    override fun toString(): String {
        return "SyncVerifyVo(syncCount=$syncCount, syncType=$syncType, total=$total)"
    }
}
