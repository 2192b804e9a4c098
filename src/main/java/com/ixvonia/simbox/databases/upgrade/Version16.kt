/*
 * Adds activatedState to callForward with no default, so existing rows hold null; the next step is
 * Version23.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version16(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version23(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE callForward ADD COLUMN activatedState bit")
    }

}
