/*
 * Declares the Room database over the VCard, VCardTel and VCardPhoto entities at schema version
 * 42, with VCardDao as its only accessor.
 */
package com.ixvonia.simbox.wcdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.ixvonia.simbox.wcdb.dao.VCardDao;
import com.ixvonia.simbox.wcdb.entity.VCard;
import com.ixvonia.simbox.wcdb.entity.VCardPhoto;
import com.ixvonia.simbox.wcdb.entity.VCardTel;

@Database(entities = {VCard.class, VCardTel.class, VCardPhoto.class}, version = 42, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase{
    public abstract VCardDao vCardDao();
}
