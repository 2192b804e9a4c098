/*
 * Holds one phone-number row of the phone table. Its SQL makes phoneid both unique and the primary
 * key and requires every column except typeName. itemType and isAdded have no column in the table.
 * The class is open and Serializable and extends the DBFlow base model.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.structure.BaseModel

import java.io.Serializable

open class PhoneModel : BaseModel(), Serializable {
    companion object {

        /**
         * There is no IF NOT EXISTS, so running this a second time fails.
         */
        const val phone2 = "CREATE TABLE phone(" +
                "countryCode text NOT NULL," +
                "number text NOT NULL," +
                "typeName text," +
                "normalizedNumber text NOT NULL," +
                "contactKey text NOT NULL," +
                "phoneid text NOT NULL UNIQUE," +
                "primary key(phoneid));"
    }

    var phoneid: String? = null
    var countryCode: String? = null
    var number: String? = null
    var normalizedNumber: String? = null
    var typeName: String? = null
    var contactKey: String? = null
    var itemType: Int = 0

    /**
     * The Kotlin property isAdded compiles to a setter named setAdded, so this separate setIsAdded
     * method does not clash with it and writes the same field.
     */
    fun setIsAdded(added: Boolean) {
        this.isAdded = added
    }

    var isAdded: Boolean = false

    override fun toString(): String {
        return "PhoneModel(phoneid=$phoneid, countryCode=$countryCode, number=$number, normalizedNumber=$normalizedNumber, typeName=$typeName, contactKey=$contactKey, itemType=$itemType, isAdded=$isAdded)"
    }
}
