/*
 * Carries one phone entry of a contact: raw and normalized number, country code, phone id and type
 * name.
 */
package com.ixvonia.simbox.business.synccontact.data

data class Phone(
    val countryCode: String, val normalizedNumber: String,
    val number: String, val phoneId: String, val typeName: String
) {
    /**
     * String fields are printed inside single quotes.
     */
    override fun toString(): String {
        return "Phone(countryCode='$countryCode', normalizedNumber='$normalizedNumber', number='$number', phoneId='$phoneId', typeName='$typeName')"
    }
}
