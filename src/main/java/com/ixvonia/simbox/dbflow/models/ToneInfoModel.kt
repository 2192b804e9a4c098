/*
 * Maps tone entries in the toneInfo table through DBFlow, keyed by toneCode, each with start and
 * end URLs and a name per language column. All fields are non-null strings defaulting to empty, so
 * an unfilled model still saves without null values. The companion holds a key string and the
 * creation SQL.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ConflictAction
import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import com.ixvonia.simbox.dbflow.SimBoxDatabase
import java.io.Serializable

@Table(database = SimBoxDatabase::class,tableName = "toneInfo",
        primaryKeyConflict = ConflictAction.IGNORE)
class ToneInfoModel: BaseModel(), Serializable{
    @Column
    @NotNull
    var endUrl:String = ""
    @Column
    @NotNull
    var startUrl:String = ""
    @Column
    @NotNull
    var toneNameEn:String = ""
    @Column
    @NotNull
    var toneNameCn:String = ""
    @Column
    @NotNull
    var toneNameTw:String = ""
    /**
     * Key column; with the IGNORE conflict action a plain insert with an existing toneCode leaves
     * the stored row unchanged.
     */
    @Column
    @NotNull
    @PrimaryKey
    var toneCode:String = ""
    companion object{
        const val SYNC_KEY = "syncKey"
        /**
         * Without IF NOT EXISTS, running this on a database that already has toneInfo fails.
         */
        const val toneInfo = "CREATE TABLE toneInfo(endUrl text NOT NULL,startUrl text NOT NULL,toneNameEn text NOT NULL,toneNameCn text NOT NULL,toneNameTw text NOT NULL,toneCode text NOT NULL UNIQUE,primary key(toneCode));"
    }
    /**
     * Quotes every value, so empty defaults print as ''.
     */
    override fun toString(): String {
        return "ToneInfoModel(endUrl='$endUrl', startUrl='$startUrl', toneNameEn='$toneNameEn', toneNameCn='$toneNameCn', toneNameTw='$toneNameTw', toneCode='$toneCode')"
    }
}
