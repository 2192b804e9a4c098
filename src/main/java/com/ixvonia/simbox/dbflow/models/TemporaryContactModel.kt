/*
 * Maps temporaryContact rows through DBFlow: a contact key with a start and end time, at most one
 * row per key. Unlike the other models here it is not Serializable.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ConflictAction
import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import com.ixvonia.simbox.dbflow.SimBoxDatabase

@Table(database = SimBoxDatabase::class,tableName = "temporaryContact",
    primaryKeyConflict = ConflictAction.IGNORE)
class TemporaryContactModel: BaseModel() {
    @PrimaryKey
    @Column
    @NotNull
    var contactKey: String? = null
    /**
     * Boxed Long defaulting to null; set both times before saving, since the annotation and the
     * SQL each require a value.
     */
    @Column
    @NotNull
    var endTime: Long? = null
    @Column
    @NotNull
    var startTime:Long? = null

    companion object{
        /**
         * Times are integers and the key is contactKey alone.
         */
        const val tempcontact = "create table temporaryContact(endTime integer NOT NULL,startTime integer NOT NULL,contactKey TEXT NOT NULL,PRIMARY KEY(contactKey));"
    }
}
