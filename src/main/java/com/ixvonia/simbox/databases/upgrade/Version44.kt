/*
 * Adds a usingStatus integer column defaulting to 0 to cardInfo when checkColumnExist does not
 * find it, then stores DbUpgradeUtil.DB_VERSION under LAST_DB_VERSION, and passes null to
 * BaseVersion as its next step. The check and the ALTER run in a transaction. An exception skips
 * setTransactionSuccessful, so endTransaction rolls the change back, but the error is only logged
 * and the version is still stored.
 */
package com.ixvonia.simbox.databases.upgrade

import android.database.Cursor

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version44(db:DatabaseWrapper,doUpgrade:Boolean):BaseVersion(db,null,doUpgrade) {
    override fun update() {
        Timber.d("update Version44 start ,doUpgrade = $doUpgrade")
        try {
            db?.beginTransaction()
            //cardinfo
            val isExist = checkColumnExist(db,"cardInfo","usingStatus")
            if (!isExist) {
                db.execSQL("ALTER TABLE cardInfo ADD COLUMN usingStatus integer default 0")
            }else{
                Timber.e("usingStatus is Exist")
            }
            db?.setTransactionSuccessful()
        }catch (e:Exception){
            Timber.e(e.message)
        }finally {
            db?.endTransaction()
        }
        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
    }

    /**
     * Returns true only when a LIMIT 0 query on the table gives a cursor that has the column. Any
     * failure along the way returns false.
     */
    private fun checkColumnExist(db: DatabaseWrapper, tableName: String, columnName: String): Boolean {
        var checkCursor: Cursor? = null
        try {
            checkCursor = db.rawQuery("SELECT * FROM $tableName LIMIT 0", null)
        } catch (e: Exception) {
            Timber.e("checkColumnExist", "checkColumnExists1..." + e.message)
            return false
        }

        if (checkCursor == null) {
            return false
        }

        try {
            return checkCursor.getColumnIndex(columnName) != -1
        } catch (e: Exception) {
            Timber.e("checkColumnExist", "checkColumnExists1..." + e.message)
            return false
        } finally {
            if (!checkCursor.isClosed) {
                checkCursor.close()
            }
        }
    }
}
