/*
 * Adds a receiverAppAccount text column to cardInfo when it is missing, then creates the
 * interceptionDial and interceptionMessage tables if they are absent, and finally records
 * DbUpgradeUtil.DB_VERSION under LAST_DB_VERSION. Each statement is guarded by a column probe or
 * by IF NOT EXISTS, so the step makes no change to parts that are already in place. Version39 is
 * constructed here and passed to BaseVersion as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import android.database.Cursor

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version38(db: DatabaseWrapper, doUpgrade: Boolean) :
    BaseVersion(db, Version39(db, doUpgrade), doUpgrade) {

    override fun update() {
        Timber.d("update Version38 start ,doUpgrade = $doUpgrade")
        // The probe keeps ALTER from failing on a duplicate column; when the column is already
        // there, the step only logs that fact.
        if (!checkColumnExist(db, "cardInfo", "receiverAppAccount")) {
            db.execSQL("ALTER TABLE cardInfo ADD COLUMN receiverAppAccount text")
        } else {
            Timber.e("receiverAppAccount is Exist")
        }

        // IF NOT EXISTS leaves an existing interceptionDial untouched, even if its columns differ.
        // startTime is the primary key, so this table holds one row per startTime.
        db.execSQL(
            """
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
        """
        )

        // This table declares no primary key, so rows with the same time are all kept.
        db.execSQL(
            """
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
        """
        )

        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
    }

    /**
     * 检查列是否存在
     * @param tableName 检查的列所在的表名
     * @param columnName 要检查的列名
     */
    private fun checkColumnExist(
        db: DatabaseWrapper,
        tableName: String,
        columnName: String
    ): Boolean {
        var result = false
        var cursor: Cursor? = null
        try {
            // With LIMIT 0, no rows are read, but the cursor's column names show whether
            // columnName exists. A missing table makes rawQuery throw; the catch logs it, and
            // false is returned.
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
