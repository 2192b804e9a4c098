/*
 * Plain mutable holder for one message row. Its equals, hashCode and toString are written out over
 * all ten fields, so instances compare by content and stay consistent in hashed collections.
 */
package com.ixvonia.simbox.dbflow.querymodels

class CollectMessageModel {
    var imsi: String? = null
    var time: String? = null
    var isCollect: Boolean = false
    var text: String? = null
    var number: String? = null
    var countryCode: String? = null
    var normalizedNumber: String? = null
    /**
     * Defaults to 0, as isCollect defaults to false, so a fresh object has these values rather
     * than null.
     */
    var rowid: Int = 0
    var contactKey: String? = null
    var contactName: String? = null

    override fun toString(): String {
        return "CollectMessageModel(imsi=$imsi, time=$time, isCollect=$isCollect, text=$text, number=$number, " +
                "countryCode=$countryCode, normalizedNumber=$normalizedNumber, rowid=$rowid, contactKey=$contactKey, " +
                "contactName=$contactName)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CollectMessageModel

        // Every field must match, rowid and isCollect included, so two copies of one row differing
        // only in isCollect are not equal.
        if (imsi != other.imsi) return false
        if (time != other.time) return false
        if (isCollect != other.isCollect) return false
        if (text != other.text) return false
        if (number != other.number) return false
        if (countryCode != other.countryCode) return false
        if (normalizedNumber != other.normalizedNumber) return false
        if (rowid != other.rowid) return false
        if (contactKey != other.contactKey) return false
        if (contactName != other.contactName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imsi?.hashCode() ?: 0
        result = 31 * result + (time?.hashCode() ?: 0)
        // Boolean.hashCode gives 1231 for true and 1237 for false, matching Java's Boolean.
        result = 31 * result + isCollect.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (normalizedNumber?.hashCode() ?: 0)
        // An Int is its own hash, so rowid is added as it is.
        result = 31 * result + rowid
        result = 31 * result + (contactKey?.hashCode() ?: 0)
        result = 31 * result + (contactName?.hashCode() ?: 0)
        return result
    }
}
