/*
 * Adds cardStatus and pullOut integer columns to cardInfo without checking for them first, with
 * Version9 passed as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version8(db: DatabaseWrapper) : BaseVersion(db, Version9(db)) {
    override fun update() {
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN cardStatus integer")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN pullOut integer")
    }
}
