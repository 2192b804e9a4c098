/*
 * Each upgrade step runs its update, then process recurses into nextVersion until a step has none.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

abstract class BaseVersion(var db: DatabaseWrapper, var nextVersion: BaseVersion? = null, val doUpgrade: Boolean = true) {
    fun process() {
        update()
        nextVersion?.process()
    }

    abstract fun update()
}
