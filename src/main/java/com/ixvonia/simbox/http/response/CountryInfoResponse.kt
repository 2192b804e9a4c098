/*
 * Holds one serializable country record of non-null strings: names, ISO codes, continent, telprex
 * and several flag fields.
 */
package com.ixvonia.simbox.http.response

import java.io.Serializable

data class CountryInfoResponse(
    val countryName: String,
    val iso2: String,
    val iso3: String,
    val coverFlag: String,
    val continent: String,
    val sendFlag: String,
    val smsFlag: String,
    val telprex: String
) : Serializable {
    /**
     * Lists every constructor field in declaration order, each value wrapped in single quotes.
     */
    override fun toString(): String {
        return "CountryInfoResponse(" +
                "countryName='$countryName', iso2='$iso2', iso3='$iso3', " +
                "coverFlag='$coverFlag', continent='$continent', " +
                "sendFlag='$sendFlag', smsFlag='$smsFlag', " +
                "telprex='$telprex')"
    }
}
