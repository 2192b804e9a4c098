/*
 * Opens a per-user SQLite database with one table for call-forward records and one for MMI codes,
 * shared through a single process-wide helper. getInstance builds the file name from the current
 * user id and creates the helper under a lock. The init block opens the database once and keeps it
 * in db. onCreate builds both tables the first time the file is opened. clearDBHelper closes the
 * shared helper and drops it, so the next getInstance opens a new one.
 */
package com.ixvonia.simbox.business.callforward.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber

/**
 * 数据库操作类，通过单例实现
 */
class CallForwardDbHelper private constructor(context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, DB_VERSION_T) {
    private val TAG = javaClass.simpleName
    /**
     * 获取数据库操作对象
     *
     * @return 数据库操作对象
     */
    var db: SQLiteDatabase? = null

    /**
     * 初始化数据库操作工具类
     *
     * @param context 应用或组件的context
     */
    init {
        // If opening for writing throws, this falls back to readableDatabase; if that also fails,
        // the exception escapes the constructor and getInstance.
        db = try {
            writableDatabase
        } catch (e: Exception) {
            e.printStackTrace()
            readableDatabase
        }
        // Write-ahead logging lets readers keep reading while a write is in progress.
        db?.enableWriteAheadLogging()
        Timber.d(TAG, "CallForwardDbHelper")
    }

    @Synchronized
    fun clearDBHelper() {
        // Closing the helper also closes its database, and clearing the instance makes the next
        // getInstance reopen the file for the user id the user manager returns at that time.
        instance?.close()
        instance = null
    }




    /**
     * An exception from either statement is logged and rethrown, so the open fails and the
     * schema is created again on the next open.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Timber.e(TAG, "onCreate")
        try {
            // The columns match CallForwardEntity's fields, and SQLite treats a column declared
            // integer primary key as an alias of its built-in row id.
            var sql : String  = "CREATE TABLE IF NOT EXISTS $CALL_FORWARD (\n" +
                    "            rowid integer primary key,\n" +
                    "            date text,\n" +
                    "            countryCode text,\n" +
                    "            imsi text,\n" +
                    "            telNumber text,\n" +
                    "            cfType integer,\n" +
                    "            businessType integer,\n" +
                    "            subType integer,\n" +
                    "            messageId text,\n" +
                    "            message text,\n" +
                    "            stateName text,\n" +
                    "            state integer,\n" +
                    "            activeState integer)"
            db.execSQL(sql)

            // Each MMI row holds one mmiCode next to the imsi, stPlmn, cfType, subType,
            // businessType and networkType stored with it, plus an integer isUpdate flag.
            var sql_mmi: String  = "CREATE TABLE IF NOT EXISTS $CALL_MMI_CODE (\n" +
                    "            rowid integer primary key,\n" +
                    "            imsi text,\n" +
                    "            stPlmn text,\n" +
                    "            cfType integer,\n" +
                    "            subType integer,\n" +
                    "            messageId text,\n" +
                    "            businessType integer,\n" +
                    "            networkType integer,\n" +
                    "            mmiCode text,\n" +
                    "            isUpdate integer\n" +
                    "            )"
            db.execSQL(sql_mmi)

        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(TAG, "onCreate_ db.execSQL(callForward) db.execSQL();")
            throw e
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Timber.e(TAG, "onUpgrade oldVersion=" + oldVersion + "newVersion=" + newVersion)
        var oldVersion = oldVersion
        while (oldVersion < newVersion) {
            Timber.e("onUpgrade version is $oldVersion")
            oldVersion++
        }

    }

    companion object {
        private const val DB_NAME = "callForward"
        private const val DB_VERSION_T = 1

        /**
         * 表名
         */
        const val CALL_FORWARD = "callForward"
        const val CALL_MMI_CODE = "callMmiCode"

        /**
         * Volatile, so the unlocked read in getInstance sees a helper that another thread has
         * already published.
         */
        @Volatile
        private var instance: CallForwardDbHelper? = null

        /**
         * 获取本类对象
         *
         * @param context Context
         * @return CallForwardDbHelper
         */
        fun getInstance(context: Context): CallForwardDbHelper {
            // The fast path returns the cached helper without locking, and the check is repeated
            // inside the lock so only one helper is built. For example, user id 1001 gives the
            // file 1001_callForward.db. Once cached, the same helper is returned whatever the
            // current user id is, until clearDBHelper resets it.
            val current = instance
            if (current != null) return current
            synchronized(this) {
                val userID: String = UKSDKManager.getUserManager().getUserInfo().userId
                val key = userID + "_" + DB_NAME+".db"
                return instance ?: CallForwardDbHelper(context, key).also { instance = it }
            }
        }
    }
}
