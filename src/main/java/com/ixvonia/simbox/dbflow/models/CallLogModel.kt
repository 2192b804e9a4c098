/*
 * Holds one call-history row as a mutable DBFlow model. The companion also carries the CREATE
 * TABLE statement for a matching dialHistory table as a string constant.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * 通话记录表
 */
open class CallLogModel : BaseModel(){
    var token: String? = null
    var qosId: String? = null
    var countryCode: String? = null
    var number: String? = null
    var normalizedNumber: String? = null
    var imsi: String? = null
    var dialStatus = 0
    var duration = 0f
    var startTime: String? = null
    var isRead = false
    var isDelete = false

    /**
     * Kotlin names the generated setter for isRead setRead, so this adds a separate setIsRead
     * method that writes the same field. setIsDelete does the same for isDelete.
     */
    fun setIsRead(read: Boolean) {
        isRead = read
    }

    fun setIsDelete(delete: Boolean) {
        isDelete = delete
    }

    companion object {
        /**
         * startTime is the only key, so two rows with the same start time string conflict.
         * duration is a Float on the model but a text column here.
         */
        const val dialHistory = "CREATE TABLE dialHistory(" +
                "isRead integer," +
                "number text NOT NULL," +
                "normalizedNumber text NOT NULL," +
                "isDelete integer," +
                "imsi text," +
                "countryCode text NOT NULL," +
                "duration text," +
                "token text," +
                "startTime text NOT NULL UNIQUE," +
                "dialStatus integer," +
                "qosId text," +
                "primary key(startTime));"
    }
}
