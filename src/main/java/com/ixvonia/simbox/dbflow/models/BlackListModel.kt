/*
 * Holds one blocked phone number as a DBFlow model, together with the SQL that creates its
 * blackList table.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.structure.BaseModel

import java.io.Serializable

class BlackListModel : BaseModel(), Serializable {

    var countryCode: String = ""

    var number: String = ""

    var normalizedNumber: String = ""

    override fun toString(): String {
        return "BlackListEntity(countryCode='$countryCode', number='$number', normalizedNumber='$normalizedNumber')"
    }


    companion object{
        const val KEY_COUNTRY_CODE = "countryCode"
        const val KEY_NUMBER = "number"
        const val KEY_NORMALIZEDNUMBER = "normalizedNumber"
        /**
         * KEY_ID names SQLite's implicit rowid, because the table declares no id column of its
         * own.
         */
        const val KEY_ID = "rowid"

        /**
         * normalizedNumber is both UNIQUE and the primary key, so a second row with the same
         * normalized form is rejected even if its countryCode or number differ.
         */
        const val blackList = "CREATE TABLE blackList("+
                "$KEY_COUNTRY_CODE text NOT NULL,"+
                "$KEY_NUMBER text NOT NULL,"+
                "$KEY_NORMALIZEDNUMBER text NOT NULL UNIQUE,"+
                "primary key($KEY_NORMALIZEDNUMBER));"
    }

}
