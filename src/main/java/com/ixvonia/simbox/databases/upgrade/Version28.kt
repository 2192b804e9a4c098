/*
 * Adds businessType to message and csNetState, psNetState and loadState to cardInfo, all
 * defaulting to 0 for existing rows.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version28(db: DatabaseWrapper) : BaseVersion(db, Version29(db)) {
    override fun update() {
        // There is no try/catch here, so if any column already exists, the exception leaves update
        // and skips the later statements.
        db.execSQL("ALTER TABLE message ADD COLUMN businessType integer default 0")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN csNetState bit default 0")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN psNetState bit default 0")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN loadState bit default 0")
    }
}
