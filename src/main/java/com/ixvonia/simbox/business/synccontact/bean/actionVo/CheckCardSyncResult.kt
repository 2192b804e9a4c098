/*
 * Mutable serializable record of a card sync check, holding an IMSI, three counts and a list of
 * contact keys.
 */
package com.ixvonia.simbox.business.synccontact.bean.actionVo

import java.io.Serializable

//校验用户是否同步结果
class CheckCardSyncResult: Serializable{
    /**
     * Every field starts as null, so readers must handle unset values, and toString prints them as
     * null.
     */
    var imsi: String? = null
    var localCount: Long? = null
    var remoteCount: Long? = null
    var syncCount: Long? = null
    var contactKeys: MutableList<String>? = null

    override fun toString(): String {
        return "CheckCardSyncResult{" +
                "imsi='" + imsi + '\'' +
                ", localCount=" + localCount +
                ", remoteCount=" + remoteCount +
                ", syncCount=" + syncCount +
                ", contactKeys=" + contactKeys +
                '}'
    }
}
