/*
 * Adds isMark to groupContact and defaultRegion to phone, both without defaults so existing rows
 * hold null; this step chains directly to Version5.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version3(db: DatabaseWrapper) : BaseVersion(db, Version5(db)) {
    override fun update() {
        //groupContact
        db.execSQL("ALTER TABLE groupContact ADD COLUMN isMark bit")

        //phone
        db.execSQL("ALTER TABLE phone ADD COLUMN defaultRegion text")
    }
}
