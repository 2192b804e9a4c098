/*
 * Adds a deviceType text column to the goods and subscription tables, each only when a probe finds
 * it missing, then stores DbUpgradeUtil.DB_VERSION under LAST_DB_VERSION. Version38 is built here
 * and handed to BaseVersion as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import android.database.Cursor

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version37(db: DatabaseWrapper, doUpgrade: Boolean) :
    BaseVersion(db, Version38(db, doUpgrade), doUpgrade) {

    override fun update() {
        Timber.d("update Version37 start ,doUpgrade = $doUpgrade")
        // SQLite rejects ADD COLUMN for a name the table already has, so each ALTER runs only when
        // the probe returns false, and the step can run again on an upgraded table.
        if (!checkColumnExist(db, "goods", "deviceType")) {
            db.execSQL("ALTER TABLE goods ADD COLUMN deviceType text")
        }
        if (!checkColumnExist(db, "subscription", "deviceType")) {
            db.execSQL("ALTER TABLE subscription ADD COLUMN deviceType text")
        }
        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
    }

    /**
     * 检查列是否存在
     * @param tableName 检查的列所在的表名
     * @param columnName 要检查的列名
     */
    private fun checkColumnExist(db: DatabaseWrapper,
                                 tableName: String,
                                 columnName: String): Boolean {
        var result = false
        var cursor: Cursor? = null
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names, so
            // getColumnIndex gives -1 only for an absent column; a missing table makes rawQuery
            // throw, which is logged and yields false.
            val sql = "SELECT * FROM $tableName LIMIT 0"
            cursor = db.rawQuery(sql, null)
            if (null != cursor) {
                val columnIndex = cursor.getColumnIndex(columnName)
                if (columnIndex != -1) {
                    result = true
                }
            }
        } catch (e: Exception) {
            Timber.e("checkColumnExist", "checkColumnExists1..." + e.message)
        } finally {
            if (null != cursor && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }
}
