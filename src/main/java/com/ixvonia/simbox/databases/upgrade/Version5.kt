/*
 * Adds a defaultRegion text column to phone unless checkColumnExist already finds it, and passes a
 * Version6 on the same database to BaseVersion as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import android.database.Cursor

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber

class Version5(db:DatabaseWrapper):BaseVersion(db,Version6(db)) {
    override fun update() {
        val isExist = checkColumnExist(db, "phone", "defaultRegion")
        Timber.d("TARGET_OLD_VERSION_5 isExist = $isExist")
        if (!isExist) {
            db.execSQL("ALTER TABLE phone ADD COLUMN defaultRegion text")
        }
    }

    /**
     * Synchronized on this instance. It reads column names from a LIMIT 0 query, so no rows are
     * fetched, and reports false when the query fails, returns null or the lookup throws, closing
     * the cursor once it has been opened.
     */
    private @Synchronized
    fun checkColumnExist(db: DatabaseWrapper, tableName: String, columnName: String): Boolean {
        var checkCursor: Cursor? = null
        try {
            checkCursor = db.rawQuery("SELECT * FROM $tableName LIMIT 0", null)
        } catch (e: Exception) {
            Timber.e("checkColumnExists1..." + e.message)
            return false
        }

        if (checkCursor == null) {
            return false
        }

        try {
            return checkCursor.getColumnIndex(columnName) != -1
        } catch (e: Exception) {
            Timber.e("checkColumnExists1..." + e.message)
            return false
        } finally {
            if (!checkCursor.isClosed) {
                checkCursor.close()
            }
        }
    }
}
