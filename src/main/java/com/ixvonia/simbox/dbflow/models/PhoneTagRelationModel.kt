/*
 * Maps rows of phoneTagRelation through DBFlow, each pairing a phone number, its country code and
 * normalized form with a tag id, an amount and a relationFrom value. The companion SQL keys rows
 * on normalizedNumber and relationFrom together, and both index groups cover that same pair.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ConflictAction
import com.raizlabs.android.dbflow.annotation.IndexGroup
import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import com.ixvonia.simbox.dbflow.SimBoxDatabase
import java.io.Serializable

@Table(database = SimBoxDatabase::class,tableName = "phoneTagRelation",
    primaryKeyConflict = ConflictAction.IGNORE,
    indexGroups = [IndexGroup(number = 1,name = "allGroup"), IndexGroup(number = 2,name = "relationPrimaryGroup")])
open class PhoneTagRelationModel: BaseModel(),Serializable {
    /**
     * Tag id kept as plain text; the SQL declares no foreign key to phoneTag.
     */
    @Column
    @NotNull
    var tagId:String? = null
    @Column
    @NotNull
    var number:String? = null
    @Column
    @NotNull
    var countryCode:String? = null
    /**
     * Under the SQL key one normalized number appears once per relationFrom value, so the same
     * number from two sources gives two rows.
     */
    @Column (indexGroups = intArrayOf(1,2))
    @NotNull
    var normalizedNumber:String? = null
    /**
     * Held as text, not a number, so any arithmetic on it needs parsing first.
     */
    @Column
    @NotNull
    var amount:String? = null

    @Column(indexGroups = intArrayOf(1,2))
    @NotNull
    var relationFrom:String? = null
    companion object {
        const val phoneRelation = "create table phoneTagRelation(tagId text NOT NULL,number text NOT NULL,countryCode text NOT NULL,normalizedNumber text NOT NULL,amount text NOT NULL,relationFrom text NOT NULL,PRIMARY KEY(normalizedNumber,relationFrom) );"
    }
}
