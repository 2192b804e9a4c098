/*
 * Room entity for the yellowNumber table, where each row ties a number, its country code and its
 * normalized form to a contactKey, with every column non-null. The DAO searches these rows by
 * country code plus number or by normalized number.
 */
package com.ixvonia.simbox.wcdb.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName ="yellowNumber")
public class VCardTel {
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int rowid;
    @ColumnInfo(name = "contactKey")
    @NonNull
    public String contactKey;
    @ColumnInfo(name = "countryCode")
    @NonNull
    public String countryCode;
    @ColumnInfo(name = "number")
    @NonNull
    public String number;
    @ColumnInfo(name = "normalizedNumber")
    @NonNull
    public String normalizedNumber;

}
