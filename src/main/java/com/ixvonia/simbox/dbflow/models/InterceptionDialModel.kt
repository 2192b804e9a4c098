/*
 * Carries one intercepted call both as a row of the interceptionDial table and as an Android
 * Parcelable. The Parcel constructor and writeToParcel must handle the fields in the same fixed
 * order, from token through interceptionType. CREATOR rebuilds instances through that constructor.
 */
package com.ixvonia.simbox.dbflow.models

import android.os.Parcel
import android.os.Parcelable

import com.raizlabs.android.dbflow.structure.BaseModel

class InterceptionDialModel() : BaseModel(), Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later field, for example token into countryCode.
     */
    constructor(parcel: Parcel) : this() {
        token = parcel.readString()
        countryCode = parcel.readString()
        number = parcel.readString()
        normalizedNumber = parcel.readString()
        imsi = parcel.readString()
        startTime = parcel.readString()
        // isRead travels as a single byte, and any nonzero byte reads back as true, matching the 1
        // or 0 written below.
        isRead = parcel.readByte() != 0.toByte()
        interceptionType = parcel.readInt()
    }

    var token: String? = null
    var countryCode: String? = null
    var number: String? = null
    var normalizedNumber: String? = null
    var imsi: String? = null
    var startTime: String? = null
    var isRead: Boolean = false
    var interceptionType: Int = 0

    override fun toString(): String {
        return "InterceptionDialModel(token=$token, countryCode=$countryCode, number=$number, normalizedNumber=$normalizedNumber, imsi=$imsi, startTime=$startTime, isRead=$isRead, interceptionType=$interceptionType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(countryCode)
        parcel.writeString(number)
        parcel.writeString(normalizedNumber)
        parcel.writeString(imsi)
        parcel.writeString(startTime)
        parcel.writeByte(if (isRead) 1 else 0)
        parcel.writeInt(interceptionType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, and naming the companion
     * object CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<InterceptionDialModel> {
        override fun createFromParcel(parcel: Parcel): InterceptionDialModel {
            return InterceptionDialModel(parcel)
        }

        override fun newArray(size: Int): Array<InterceptionDialModel?> {
            return arrayOfNulls(size)
        }

        /**
         * startTime is the primary key, so a second dial with the same startTime string conflicts
         * with the first. isRead is declared as bit.
         */
        const val createSql = """
                CREATE TABLE IF NOT EXISTS interceptionDial
                (
                    imsi             text,
                    startTime        text primary key,
                    isRead           bit,
                    number           text,
                    countryCode      text,
                    normalizedNumber text,
                    token            text,
                    interceptionType integer
                );
        """
    }
}
