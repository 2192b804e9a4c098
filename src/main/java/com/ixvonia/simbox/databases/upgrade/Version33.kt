/*
 * Adds two interception tables, interceptionDial and interceptionMessage, if they are missing,
 * adds receiverAppAccount to cardInfo, and stores DbUpgradeUtil.DB_VERSION as LAST_DB_VERSION.
 * Unlike Version32, nothing here depends on doUpgrade, which is only logged. The constructor
 * builds Version34 as the next step with the same db and flag.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version33(db: DatabaseWrapper, doUpgrade: Boolean) : BaseVersion(db,
    Version34(
        db,
        doUpgrade
    ), doUpgrade) {

    override fun update() {

        Timber.d("update Version33 start ,doUpgrade = " + doUpgrade)
        // interceptionDial is keyed by its startTime text, while interceptionMessage declares no
        // primary key.
        db.execSQL("""
                CREATE TABLE IF NOT EXISTS interceptionDial
                (
                    imsi             text,
                    startTime        text primary key,
                    isRead           bit,
                    number           text,
                    countryCode      text,
                    normalizedNumber text,
                    token            text,
                    interceptionType integer
                );
        """)

        db.execSQL("""
            CREATE TABLE IF NOT EXISTS interceptionMessage
            (
                imsi             text,
                time             text,
                isRead           bit,
                text             text,
                number           text,
                countryCode      text,
                normalizedNumber text,
                token            text,
                interceptionType integer
            );
        """)

        // This ALTER has no existence check. SQLite rejects adding a column that cardInfo already
        // has.
        db.execSQL("ALTER TABLE cardInfo ADD COLUMN receiverAppAccount text")

        SharedPreferencesUtils.putInt(SimboxApp.instance, "LAST_DB_VERSION",
            DbUpgradeUtil.DB_VERSION
        )
    }
}
