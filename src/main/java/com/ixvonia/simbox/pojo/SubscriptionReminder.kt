/*
 * Mutable subscription reminder record whose nullable fields all default to null.
 */
package com.ixvonia.simbox.pojo

/**
 * A plain class rather than a data class, so equals compares references.
 */
class SubscriptionReminder(
    var gmtCreate: Long? = null,
    var loginCustomerId: String? = null,
    var offerInstId: String? = null,
    var sipAccount: String? = null,
    var status: String? = null,
    // IMEI码是 baseImei码
    var baseImei: String? = null
) {
    /**
     * Prints all six constructor properties.
     */
    override fun toString(): String {
        return "SubscriptionReminder(gmtCreate=$gmtCreate, loginCustomerId=$loginCustomerId, offerInstId=$offerInstId, sipAccount=$sipAccount, status=$status, baseImei=$baseImei)"
    }
}
