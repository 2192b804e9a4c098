/*
 * Holds the columns of one grouped message query row as mutable properties, most of them nullable.
 * It also gives the class value equality, hashing and a readable text form built from those
 * properties.
 */
package com.ixvonia.simbox.dbflow.querymodels

class QueryInterceptionMessageGroupModel{
    var imsi:String?=null
    var time:String?=null
    var isRead:Boolean = false
    var text:String?=null
    var number:String?=null
    var countryCode:String?=null
    var normalizedNumber:String?=null
    var token:String?=null
    var rowid:Int = 0
    var contactKey:String?=null
    var contactName:String?=null
    var phone:String?=null   //显示手机号

    /**
     * Nullable, so an unset count compares unequal to a count of 0 in equals.
     */
    var count:Int?=null
    var cardName:String?=null
    /**
     * Compares twelve properties one by one and returns false at the first mismatch. phone and
     * cardName are not compared, so two rows that differ only in those count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rather than using an is check means a subclass instance is
        // never equal to an instance of this class.
        if (javaClass != other?.javaClass) return false

        other as QueryInterceptionMessageGroupModel

        if (imsi != other.imsi) return false
        if (time != other.time) return false
        if (isRead != other.isRead) return false
        if (text != other.text) return false
        if (number != other.number) return false
        if (countryCode != other.countryCode) return false
        if (normalizedNumber != other.normalizedNumber) return false
        if (token != other.token) return false
        if (rowid != other.rowid) return false
        if (contactKey != other.contactKey) return false
        if (contactName != other.contactName) return false
        if (count != other.count) return false

        return true
    }

    /**
     * Folds the same twelve properties as equals, multiplying by 31 at each step and using 0 for
     * null. Keep both property lists in step so that equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = imsi?.hashCode() ?: 0
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + isRead.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (normalizedNumber?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + rowid
        result = 31 * result + (contactKey?.hashCode() ?: 0)
        result = 31 * result + (contactName?.hashCode() ?: 0)
        result = 31 * result + (count?.hashCode() ?: 0)
        return result
    }

    /**
     * The text lists the same twelve properties as equals and leaves out phone and cardName.
     */
    override fun toString(): String {
        return "InterceptionMessageModel(imsi=$imsi, time=$time, isRead=$isRead, text=$text, number=$number, countryCode=$countryCode, normalizedNumber=$normalizedNumber, token=$token, rowid=$rowid, contactKey=$contactKey, contactName=$contactName, count=$count)"
    }
}
