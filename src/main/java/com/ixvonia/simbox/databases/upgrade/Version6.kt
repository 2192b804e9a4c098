/*
 * Adds five text columns to device with no existence check, so any column already present makes
 * its ALTER throw. A Version7 on the same database is passed as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version6(db: DatabaseWrapper) : BaseVersion(db, Version7(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE device ADD COLUMN update_status text")
        db.execSQL("ALTER TABLE device ADD COLUMN update_version text")
        db.execSQL("ALTER TABLE device ADD COLUMN new_version text")
        db.execSQL("ALTER TABLE device ADD COLUMN version text")
        db.execSQL("ALTER TABLE device ADD COLUMN update_time text")
    }
}
