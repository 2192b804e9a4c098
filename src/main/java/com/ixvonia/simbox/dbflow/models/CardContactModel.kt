/*
 * Links a card imsi to a contact key, one row per pair. Both fields start as empty strings, not
 * null.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.structure.BaseModel

class CardContactModel : BaseModel(){
    var imsi = ""
    var contactKey = ""


    companion object {
        /**
         * The composite key lets one contact belong to several cards but forbids a repeated pair.
         */
        const val cardcontact = ("create table cardContact(" +
                "imsi          TEXT NOT NULL," +
                "contactKey     TEXT NOT NULL," +
                "PRIMARY KEY(imsi,contactKey));")
    }
}
