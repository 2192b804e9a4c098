/*
 * Open, Serializable holder for one call-log record. It keeps the raw and normalized number, the
 * SIM IMSI, the dial status, a Float duration, the start time as text, and read and deleted flags.
 */
package com.ixvonia.simbox.dbflow.entity

import java.io.Serializable

open class CallLogEntity : Serializable{
    var token: String? = null
    var countryCode: String? = null
    var number: String? = null
    var normalizedNumber: String? = null
    var imsi: String? = null
    var dialStatus: Int = 0
    var duration: Float = 0f
    var startTime: String? = null
    var qosId: String? = null
    var isRead = false
    var isDelete = false

    /**
     * Writes the same isRead field as the property setter.
     */
    fun setIsRead( isRead : Boolean){
        this.isRead = isRead
    }

    fun setIsDelete( isDelete : Boolean){
        this.isDelete = isDelete
    }
}
