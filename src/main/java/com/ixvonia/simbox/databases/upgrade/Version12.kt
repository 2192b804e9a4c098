/*
 * Adds carrier, cardOrderBy and isDelete to cardInfo; existing rows get '0' for isDelete and null
 * for the other two, then Version13 runs.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version12(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version13(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN carrier text")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN cardOrderBy integer")
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN isDelete bit default '0'")
    }
}
