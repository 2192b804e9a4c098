/*
 * Represents one intercepted text message as a row of interceptionMessage and as an Android
 * Parcelable. writeToParcel and the Parcel constructor use one fixed order, imsi first and rowid
 * last, and CREATOR uses that constructor to rebuild objects. The table SQL declares neither a
 * primary key nor a rowid column, yet rowid is still carried in parcels and in toString.
 */
package com.ixvonia.simbox.dbflow.models

import android.os.Parcel
import android.os.Parcelable

import com.raizlabs.android.dbflow.structure.BaseModel

class InterceptionMessageModel() : BaseModel(), Parcelable {
    /**
     * Must mirror writeToParcel field for field. A mismatch silently misassigns values, and
     * because rowid is read last it would take whatever integer is left.
     */
    constructor(parcel: Parcel) : this() {
        imsi = parcel.readString()
        time = parcel.readString()
        // A nonzero byte means true; writeToParcel only ever writes 1 or 0.
        isRead = parcel.readByte() != 0.toByte()
        text = parcel.readString()
        number = parcel.readString()
        countryCode = parcel.readString()
        normalizedNumber = parcel.readString()
        token = parcel.readString()
        interceptionType = parcel.readInt()
        rowid = parcel.readInt()
    }

    /**
     * isChecked is not in the table SQL, the parcel or toString, so an object rebuilt from a
     * Parcel always starts with it set to false.
     */
    var isChecked = false
    var imsi: String? = null
    var time: String? = null
    var isRead: Boolean = false
    var text: String? = null
    var number: String? = null
    var countryCode: String? = null
    var normalizedNumber: String? = null
    var token: String? = null
    var interceptionType: Int = 0
    var rowid: Int = 0

    override fun toString(): String {
        return "InterceptionMessageModel(rowid=$rowid, imsi=$imsi, time=$time, isRead=$isRead, text=$text, number=$number, countryCode=$countryCode, normalizedNumber=$normalizedNumber, token=$token, interceptionType=$interceptionType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imsi)
        parcel.writeString(time)
        parcel.writeByte(if (isRead) 1 else 0)
        parcel.writeString(text)
        parcel.writeString(number)
        parcel.writeString(countryCode)
        parcel.writeString(normalizedNumber)
        parcel.writeString(token)
        parcel.writeInt(interceptionType)
        parcel.writeInt(rowid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InterceptionMessageModel> {
        override fun createFromParcel(parcel: Parcel): InterceptionMessageModel {
            return InterceptionMessageModel(parcel)
        }

        override fun newArray(size: Int): Array<InterceptionMessageModel?> {
            return arrayOfNulls(size)
        }

        /**
         * No column is a primary key, so identical messages can be inserted more than once.
         */
        const val createSql = """
            CREATE TABLE IF NOT EXISTS interceptionMessage
            (
                imsi             text,
                time             text,
                isRead           bit,
                text             text,
                number           text,
                countryCode      text,
                normalizedNumber text,
                token            text,
                interceptionType integer
            );
        """
    }
}
