/*
 * Defines a contact tag as an id and a name in DfDatabase, and is Serializable so a whole tag can
 * be passed as one object. The column names come from KEY_ID and KEY_TAG_NAME.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.io.Serializable

@Table(database = DfDatabase::class)
class ContactTagModel : BaseModel(), Serializable {
    /**
     * Both fields are non-null Strings, in line with the NOT NULL columns in the contactTag
     * statement.
     */
    @PrimaryKey
    @Column(name = KEY_ID)
    var tagId: String = ""

    @Column(name = KEY_TAG_NAME)
    var tagName: String = ""

    override fun toString(): String {
        return "ContactTagModel(tagId='$tagId', tagName='$tagName')"
    }

    companion object {
        val TAG = ContactTagModel::class.java.simpleName
        const val contactTag =
            "create table contactTag(tagId      TEXT NOT NULL UNIQUE,tagName    Text NOT NULL,PRIMARY KEY(tagId));"
        const val KEY_ID = "tagId"
        const val KEY_TAG_NAME = "tagName"
    }
}
