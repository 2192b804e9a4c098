/*
 * Adds the callRecord table with number, contact key, contact name, path and time columns plus an
 * autoincrement rowid, then chains to Version26.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

/**
 * create table callRecord
 */
class Version25(db: DatabaseWrapper) : BaseVersion(db, Version26(db)) {
    override fun update() {
        try {
            // IF NOT EXISTS makes a repeat run harmless; any other SQL error is printed and
            // swallowed, so the upgrade continues.
            db.execSQL("CREATE TABLE IF NOT EXISTS callRecord(" +
                    "number text," +
                    "contactKey integer," +
                    "contactName text," +
                    "path text," +
                    "time integer," +
                    "rowid integer primary key autoincrement)")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
