/*
 * Makes no schema change; its only role is to pass a Version25 on the same database to BaseVersion
 * as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version24(db: DatabaseWrapper) : BaseVersion(db, Version25(db)) {
    override fun update() {
    }

}
