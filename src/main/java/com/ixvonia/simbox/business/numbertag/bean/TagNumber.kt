/*
 * Ties a phone number, with its country code and normalized form, to a tag id, along with an
 * amount.
 */
package com.ixvonia.simbox.business.numbertag.bean

data class TagNumber(
    var tagId: String? = null, //标签id
    var number: String? = null,
    var countryCode: String? = null,
    var normalizedNumber: String? = null,
    var amount: String? = null,
    var relationFrom: String? = null //关联来源
)
