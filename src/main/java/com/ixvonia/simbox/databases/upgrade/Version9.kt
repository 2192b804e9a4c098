/*
 * Creates the groupSimCard table if it is absent, with three bit flags defaulting to '0' and an
 * autoincrementing rowid key, and passes Version10 as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class Version9(db:DatabaseWrapper):BaseVersion(db,Version10(db)) {
    override fun update() {
        db.execSQL("CREATE TABLE IF NOT EXISTS  groupSimCard (groupName text,groupid text,contactKey text,isBlack bit default '0',isMark bit default '0',isDelete bit default '0',rowid integer primary key autoincrement)")
    }
}
