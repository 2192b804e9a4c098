/*
 * Wraps one nullable timestamp string so it can be serialized.
 */
package com.ixvonia.simbox.business.synccontact.bean.response

import java.io.Serializable

class TimeContactVo : Serializable {
    var timeStamp: String? = null

    constructor() {}
    /**
     * Stores the argument as the timestamp, despite the parameter's name.
     */
    constructor(syncCount: String) : super() {
        timeStamp = syncCount
    }


    override fun toString(): String {
        return "TimeContactVo{" +
                "timeStamp='" + timeStamp + '\'' +
                '}'
    }
}
