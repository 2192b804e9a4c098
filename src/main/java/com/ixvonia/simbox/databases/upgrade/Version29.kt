/*
 * Adds a text column ext to message and a pin column defaulting to 0 to cardInfo, then chains to
 * Version30.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version29(db: DatabaseWrapper) : BaseVersion(db, Version30(db)) {
    override fun update() {
        db.execSQL("ALTER TABLE message ADD COLUMN ext text")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN pin integer default 0")
    }
}
