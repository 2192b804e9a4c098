/*
 * Creates the blocked table; IF NOT EXISTS lets a rerun pass, and UNIQUE on originalNumber rejects
 * a second row with the same number.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version13(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version14(db)) {

    override fun update() {
        db.execSQL("CREATE TABLE IF NOT EXISTS blocked (rowid INTEGER PRIMARY KEY AUTOINCREMENT,originalNumberCode TEXT,originalNumber TEXT NOT NULL UNIQUE,e164Number TEXT)")
    }
}
