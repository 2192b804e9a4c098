/*
 * Plain holder for a missed call's number and time text.
 */
package com.ixvonia.simbox.business.message.bean

class MissCallExtInfo {
    var callNumber: String? = null
    var callTime: String? = null

}
