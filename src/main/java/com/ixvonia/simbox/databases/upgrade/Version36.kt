package com.ixvonia.simbox.databases.upgrade

import android.annotation.SuppressLint
import android.content.ContentValues

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils

/**
 * Version37 is built here with the same db and flag, before this step's update runs.
 */
class Version36(db: DatabaseWrapper, doUpgrade: Boolean) :
    BaseVersion(db, Version37(db, doUpgrade), doUpgrade) {
    @SuppressLint("Range")
    override fun update() {
        Timber.d("update Version35 start ,doUpgrade = $doUpgrade")

        // Renaming first keeps the old rows readable from temp_callRecord while callRecord is
        // recreated with the new columns.
        db.execSQL("ALTER TABLE callRecord RENAME TO temp_callRecord")
        // startTime is both UNIQUE and the primary key, so old rows that share a createTime cannot
        // all be kept: the insert replaces on conflict, so the last one read stays, without an error.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS callRecord
            (normalizedNumber text NOT NULL,
            imsi text NOT NULL,
            size double,
            urlPath text NOT NULL,
            token text NOT NULL,
            startTime text NOT NULL UNIQUE,
            phoneNumber text NOT NULL,
            PRIMARY KEY(startTime));
        """
        )

        val callRecords = mutableListOf<ContentValues>()
        val cursor =
            db.rawQuery("select * from  temp_callRecord", null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val imsi = cursor.getString(cursor.getColumnIndex("imsi"))
                    val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))
                    val phoneNumber = cursor.getString(cursor.getColumnIndex("number"))
                    val urlPath = cursor.getString(cursor.getColumnIndex("path"))
                    val size = cursor.getInt(cursor.getColumnIndex("size"))
                    val startTime = cursor.getString(cursor.getColumnIndex("createTime"))

                    val callRecord = ContentValues()
                    callRecord.put("imsi", imsi)
                    callRecord.put("size", size.toDouble())
                    callRecord.put("urlPath", urlPath)
                    // The old table has no token column, so the current millisecond time is used.
                    // Rows read in the same millisecond share a token.
                    callRecord.put("token", System.currentTimeMillis().toString())
                    callRecord.put("phoneNumber", phoneNumber)
                    callRecord.put("startTime", startTime)

                    callRecord.put(
                        "normalizedNumber",
                        PhoneUtils.getFormatPhoneNumber(cardImsi = imsi, phone = phoneNumber)
                    )
                    callRecords.add(callRecord)
                } while (cursor.moveToNext())
                IOUtil.closeQuietly(cursor)
            }
        }

        // A failed insert (a row breaking a NOT NULL column of the new table) is thrown to
        // DbUpgradeUtil, which rolls back the whole chain, the rename and the new table with it, so
        // the old callRecord and its rows stay and the next open runs this step again.
        try {
            db.beginTransaction()
            if (callRecords.isNotEmpty()) {
                val res = DbFlowUtils.insertArrayAsync("callRecord", callRecords, db)
                Timber.e("callRecord insert = ${res.not()}")
                if (res) throw IllegalStateException("callRecord insert failed")
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Timber.e(e.message)
            throw e
        } finally {
            db.endTransaction()
        }
        // Reached only when the insert succeeded.
        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
    }
}
