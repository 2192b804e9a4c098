/*
 * Changes nothing itself; it only passes control on to Version24.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version23(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version24(db)) {

    override fun update() {
    }

}
