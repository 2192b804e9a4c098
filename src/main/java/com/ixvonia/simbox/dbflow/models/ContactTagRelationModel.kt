/*
 * Links tags to contacts as a join table with one row for each tagId and contactKey pair. Both
 * fields together form a composite primary key, so a pair is stored only once, while one tag can
 * link to many contacts and one contact to many tags.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.io.Serializable

@Table(database = DfDatabase::class)
class ContactTagRelationModel : BaseModel(), Serializable {

    //标签唯一标识
    @PrimaryKey
    @Column
    var tagId = ""

    //联系人唯一标识
    @PrimaryKey
    @Column
    var contactKey = ""

    companion object {
        const val contactTagRelation =
            "create table contactTagRelation(tagId          TEXT NOT NULL,contactKey     TEXT NOT NULL,PRIMARY KEY(tagId,contactKey));"
    }
}
