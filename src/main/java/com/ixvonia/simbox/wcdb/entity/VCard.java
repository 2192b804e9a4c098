/*
 * Room entity for the yellowInfo table, mapping a contactKey to a contact name and a link. The DAO
 * joins it to yellowNumber on contactKey to fill the name of a Result.
 */
package com.ixvonia.simbox.wcdb.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName ="yellowInfo")
public class VCard {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int rowid;
    @ColumnInfo(name = "contactKey")
    public String contactKey;
    @ColumnInfo(name = "contactName")
    public String contactName;
    @ColumnInfo(name = "urlLink")
    public String urlLink;

}
