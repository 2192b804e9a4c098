/*
 * Makes sure cardInfo has a receiverAppAccount column, and creates interceptionDial and
 * interceptionMessage when a probe finds no normalizedNumber column in them. It then records
 * DbUpgradeUtil.DB_VERSION under LAST_DB_VERSION. Every statement is guarded, so running this
 * after Version38 changes nothing that Version38 already set up. Version44 is built here as the
 * next step given to BaseVersion.
 */
package com.ixvonia.simbox.databases.upgrade

import android.database.Cursor

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version40(db: DatabaseWrapper, doUpgrade: Boolean) :
    BaseVersion(db, Version44(db, doUpgrade), doUpgrade) {

    override fun update() {
        Timber.d("update Version39 start ,doUpgrade = $doUpgrade")
        // Guarded like the same step in Version38, so a database that already has the column only
        // logs it.
        if (!checkColumnExist(db, "cardInfo", "receiverAppAccount")) {
            db.execSQL("ALTER TABLE cardInfo ADD COLUMN receiverAppAccount text")
        } else {
            Timber.e("receiverAppAccount is Exist")
        }
        // The probe returns false both when the table is missing, because rawQuery throws, and
        // when the table lacks the column. CREATE TABLE IF NOT EXISTS only acts in the first case
        // and leaves an existing table as it is.
        if (!checkColumnExist(db, "interceptionDial", "normalizedNumber")) {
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
        } else {
            Timber.e("normalizedNumber is Exist")
        }
        // The same guard and the same IF NOT EXISTS rule apply to interceptionMessage.
        if (!checkColumnExist(db, "interceptionMessage", "normalizedNumber")) {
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
        } else {
            Timber.e("normalizedNumber is Exist")
        }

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
        ):


                    Boolean {
                var result = false
                var cursor: Cursor? = null
                try {
                    // An empty result still exposes the column names, so a -1 index means the
                    // column is absent. Any exception, such as for a missing table, is logged and
                    // gives false.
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
