/*
 * Reads every row of contact and logs each contactKey, without changing any data, and then stores
 * DbUpgradeUtil.DB_VERSION as LAST_DB_VERSION, whatever the value of doUpgrade. The constructor
 * builds Version36 as the next step with the same db and flag.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version35(db: DatabaseWrapper, doUpgrade: Boolean) : BaseVersion(db,
    Version36(
        db,
        doUpgrade
    ), doUpgrade) {

    override fun update() {

        Timber.d("update Version35 start ,doUpgrade = " + doUpgrade)
        // This reads the contact table, whose keys Version32 replaced with identifiers wherever an
        // identifier was present.
        val cursor = db.rawQuery("select * from  " + "contact",null)
        if (cursor?.moveToFirst() == true){
            do {
                val key = cursor.getString(cursor.getColumnIndex("contactKey"))
                val identifier = cursor.getString(cursor.getColumnIndex("identifier"))
                Timber.e("contactKey:$key")
            } while (cursor.moveToNext())
            IOUtil.closeQuietly(cursor)
        }

        SharedPreferencesUtils.putInt(SimboxApp.instance, "LAST_DB_VERSION",
            DbUpgradeUtil.DB_VERSION
        )
    }
}
