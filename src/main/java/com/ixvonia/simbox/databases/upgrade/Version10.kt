/*
 * Adds the text column deviceSipState to device, then the chain goes on to Version11.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version10(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version11(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE device ADD COLUMN deviceSipState text")
    }
}
