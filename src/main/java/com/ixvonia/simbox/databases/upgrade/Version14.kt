/*
 * Adds isMasterCard to cardInfo with default '0' for existing rows, then hands over to Version15.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version14(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version15(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN isMasterCard bit default '0'")
    }
}
