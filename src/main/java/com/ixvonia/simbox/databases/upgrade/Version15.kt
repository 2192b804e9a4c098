/*
 * Adds six columns to message: isDownload and isListen default to 0, while url, msgLen, path and
 * token stay null on existing rows. An ALTER on a column that already exists throws and stops the
 * chain before Version16.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version15(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version16(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE message ADD COLUMN isDownload bit default 0")
        db.execSQL("ALTER TABLE message ADD COLUMN url text")
        db.execSQL("ALTER TABLE message ADD COLUMN msgLen integer")
        db.execSQL("ALTER TABLE message ADD COLUMN isListen bit default 0")
        db.execSQL("ALTER TABLE message ADD COLUMN path text")
        db.execSQL("ALTER TABLE message ADD COLUMN token text")
    }
}
