/*
 * Creates the toneInfo table, keyed by toneCode with every column NOT NULL, and then stores
 * DbUpgradeUtil.DB_VERSION as LAST_DB_VERSION, whatever the value of doUpgrade. The constructor
 * builds Version35 as the next step with the same db and flag.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version34(db: DatabaseWrapper, doUpgrade: Boolean) : BaseVersion(db,
    Version35(
        db,
        doUpgrade
    ), doUpgrade) {

    override fun update() {

        Timber.d("update Version34 start ,doUpgrade = " + doUpgrade)

        db.execSQL("CREATE TABLE toneInfo(endUrl text NOT NULL,startUrl text NOT NULL,toneNameEn text NOT NULL,toneNameCn text NOT NULL,toneNameTw text NOT NULL,toneCode text NOT NULL UNIQUE,primary key(toneCode));")
        SharedPreferencesUtils.putInt(SimboxApp.instance, "LAST_DB_VERSION",
            DbUpgradeUtil.DB_VERSION
        )
    }
}
