/*
 * Plain mutable holder for one row of the callForward table: each property matches the column of
 * the same name, and toString prints every field.
 */
package com.ixvonia.simbox.business.callforward.db

class CallForwardEntity {
    var rowid: Int = 0
    var date: String? = null
    var countryCode: String? = null
    var imsi: String? = null
    var telNumber: String? = null
    var subType: Int = 0
    var cfType: Int = 0
    var businessType: Int = 0
    var message: String? = null
    var stateName: String? = null
    /**
     * state and activeState start at -1 rather than 0, so an unset value differs from a stored 0.
     */
    var state: Int = -1
    var activeState: Int = -1
    var messageId: String? = null

    override fun toString(): String {
        return "CallForwardEntity(rowid=$rowid, date='$date', countryCode=$countryCode, " +
                "imsi='$imsi', telNumber=$telNumber, subType=$subType, cfType=$cfType, " +
                "businessType=$businessType, message=$message, stateName=$stateName, " +
                "state=$state, activeState=$activeState, messageId=$messageId)"
    }
}
