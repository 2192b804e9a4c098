/*
 * Mutable holder for device state values, all nullable strings, plus one derived flag, isUpdating.
 * Only toString is overridden, so two instances are equal only when they are the same object.
 */
package com.ixvonia.simbox.dbflow.querymodels

class QueryDeviceStateModel {
        var imei: String? = null
        var update_status: String? = null
        var deviceSipState: String? = null
        var userCode: String? = null
        var connectStatus: String? = null
        var expiryDate: String? = null
        var effectiveDate: String? = null
        var createDate: String? = null
        var state: String? = null
        var new_version: String? = null

        /**
         * True only when update_status is "1" or "2" and new_version is non-empty. For example,
         * status "1" with new_version null or "" gives false.
         */
        val isUpdating: Boolean get() {
                return ("1" == update_status || "2" == update_status) && !new_version.isNullOrEmpty()
        }

        override fun toString(): String {
                return "QueryDeviceStateModel(imei=$imei, update_status=$update_status, deviceSipState=$deviceSipState, " +
                        "userCode=$userCode, connectStatus=$connectStatus, expiryDate=$expiryDate, " +
                        "effectiveDate=$effectiveDate, createDate=$createDate, state=$state, new_version=$new_version)"
        }
}
