/*
 * Maps phone tag rows in the phoneTag table through DBFlow, one row per tag name in a given
 * language, with flags for deleted and custom tags. The companion holds SQL text that builds the
 * same table with a composite key on tagId and language.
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

/**
 * Both index groups hold only tagId, so a lookup by tag id is indexed whichever group a query
 * names.
 */
@Table(database = SimBoxDatabase::class,tableName = "phoneTag",
    indexGroups = [IndexGroup(number = 1,name = "allGroup"),IndexGroup(number = 2,name = "tagPrimaryGroup")],
    primaryKeyConflict = ConflictAction.IGNORE)
open class PhoneTagModel: BaseModel(),Serializable{
    /**
     * DBFlow stores Boolean as an integer, and the SQL defaults both flags to 0, so false is 0 and
     * true is 1.
     */
    @Column
    var isDelete:Boolean = false
    @Column
    var isCustom:Boolean = false
    @Column
    @NotNull
    var tagName:String? = null
    @Column
    @NotNull
    var language:String? = null
    /**
     * Under the SQL key one tagId may appear once per language; for example (t1, en) and (t1, zh)
     * are two rows, and inserting (t1, en) again collides.
     */
    @Column(indexGroups = intArrayOf(1,2) )
    @NotNull
    var tagId:String? = null
    companion object {
        /**
         * Lacks IF NOT EXISTS, so running it fails when phoneTag already exists.
         */
        const val phontTag = "CREATE TABLE phoneTag(isDelete  integer default '0'," +
                "isCustom  integer default '0'," +
                "tagName text NOT NULL," +
                "language text NOT NULL," +
                "tagId text NOT NULL,"+
                "PRIMARY KEY(tagId,language) );"
    }
}
