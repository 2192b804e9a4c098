/*
 * Holds one recording entry: a selection flag, its uri and size, phone and contact details and a
 * start time kept as text. Parcel writing and reading handle the same fields in one fixed order,
 * so an Audio survives being passed between Android components. equals and hashCode both cover
 * every field, checked included. So toggling selection changes both equality and hash, which
 * matters for any set or map that holds Audio items.
 */
package com.ixvonia.simbox.business.callrecording.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Audio() : Parcelable {

    /**
     * Selection flag; it counts toward equals and hashCode like the data fields.
     */
    var checked: Boolean = false

    var uri: Uri? = null

    /**
     * The nullable strings start as empty text but may hold null after assignment or unparcelling.
     */
    var normalizedNumber: String? = ""

    var imsi: String? = ""

    var size: Double = 0.0

    var urlPath: String? = ""

    var token: String? = ""

    var phoneNumber: String? = ""

    /**
     * Kept as text, not as an epoch number.
     */
    var startTime: String = ""

    var contactKey: String? = ""

    var contactName: String? = ""

    /**
     * Reads must follow writeToParcel's order exactly, since one field out of place shifts every
     * later value.
     */
    constructor(parcel: Parcel) : this() {
        // Stored as one byte, 1 or 0; any nonzero byte reads back as true.
        checked = parcel.readByte() != 0.toByte()
        // Uses Uri's class loader to rebuild the Uri, which may be null.
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        normalizedNumber = parcel.readString()
        imsi = parcel.readString()
        size = parcel.readDouble()
        urlPath = parcel.readString()
        token = parcel.readString()
        phoneNumber = parcel.readString()
        startTime = parcel.readString()
        contactKey = parcel.readString()
        contactName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeParcelable(uri, flags)
        parcel.writeString(normalizedNumber)
        parcel.writeString(imsi)
        parcel.writeDouble(size)
        parcel.writeString(urlPath)
        parcel.writeString(token)
        parcel.writeString(phoneNumber)
        parcel.writeString(startTime)
        parcel.writeString(contactKey)
        parcel.writeString(contactName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Audio> {
        override fun createFromParcel(parcel: Parcel): Audio {
            return Audio(parcel)
        }

        /**
         * Returns a null-filled array of the given length.
         */
        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Two entries that differ only in checked, for example one selected and one not, are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Audio) return false

        if (checked != other.checked) return false
        if (uri != other.uri) return false
        if (normalizedNumber != other.normalizedNumber) return false
        if (imsi != other.imsi) return false
        if (size != other.size) return false
        if (urlPath != other.urlPath) return false
        if (token != other.token) return false
        if (phoneNumber != other.phoneNumber) return false
        if (startTime != other.startTime) return false
        if (contactKey != other.contactKey) return false
        if (contactName != other.contactName) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields equals compares with multiplier 31, each null counting as 0, so
        // equal objects hash alike.
        var result = checked.hashCode()
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (normalizedNumber?.hashCode() ?: 0)
        result = 31 * result + (imsi?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + (urlPath?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + (contactKey?.hashCode() ?: 0)
        result = 31 * result + (contactName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Audio(checked=$checked, uri=$uri, normalizedNumber=$normalizedNumber, imsi=$imsi, size=$size, urlPath=$urlPath, token=$token, phoneNumber=$phoneNumber, startTime='$startTime', contactKey=$contactKey, contactName=$contactName)"
    }
}
