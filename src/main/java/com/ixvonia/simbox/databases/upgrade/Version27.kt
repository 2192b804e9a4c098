/*
 * Creates the callStateTranslate table, which holds a time and receiver and sender float values
 * per row, then chains to Version28.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version27(db: DatabaseWrapper) : BaseVersion(db, Version28(db)) {
    override fun update() {
        try {
            // Without IF NOT EXISTS this throws if the table already exists; the catch prints the
            // error and lets the upgrade go on.
            db.execSQL(
                "create table callStateTranslate("
                        + "time long,"
                        + "receiver float,"
                        + "sender float,"
                        + "_id integer primary key autoincrement)"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
