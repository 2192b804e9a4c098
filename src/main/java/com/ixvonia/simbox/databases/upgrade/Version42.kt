/*
 * Brings the database schema forward one step. It adds receiverAppAccount to cardInfo and
 * deviceType to goods and subscription when those columns are missing, and creates
 * interceptionDial and interceptionMessage when their normalizedNumber column cannot be found. It
 * then shortens overlong contact names and phone numbers inside one transaction, marks the
 * affected syncContact rows with status 1, and last stores DbUpgradeUtil.DB_VERSION under
 * LAST_DB_VERSION. A Version44 built on the same database and doUpgrade flag is handed to
 * BaseVersion as the next step.
 */
package com.ixvonia.simbox.databases.upgrade

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version42(db:DatabaseWrapper,doUpgrade:Boolean):BaseVersion(db,Version44(db,doUpgrade),doUpgrade) {
    override fun update() {
        Timber.d("update Version39 start ,doUpgrade = $doUpgrade")
        //cardinfo
        val isExist=checkColumnExist(db,"cardInfo","receiverAppAccount")
        // Each column add is guarded, so running this step against a table that already has the
        // column skips the ALTER instead of failing with a duplicate column error.
        if (!isExist) {
            db.execSQL("ALTER TABLE cardInfo ADD COLUMN receiverAppAccount text")
        }else{
            Timber.e("receiverAppAccount is Exist")
        }

        val isExist2 = checkColumnExist(db,"interceptionDial","normalizedNumber")
        // checkColumnExist also returns false when the table itself is absent, because its probe
        // query throws, and that false is what leads here to CREATE TABLE IF NOT EXISTS.
        if (!isExist2) {
            val sql = """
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
        """.trimIndent()
            db.execSQL(sql)
        }else{
            Timber.e("normalizedNumber is Exist")
        }
        val isExist3 = checkColumnExist(db,"interceptionMessage","normalizedNumber")
        if (!isExist3) {
            val sql = """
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
        """.trimIndent()
            db.execSQL(sql)
        }else{
            Timber.e("normalizedNumber is Exist")
        }

        val isExist4 = checkColumnExist(db,"goods","deviceType")
        if (!isExist4) {
            db.execSQL("ALTER TABLE goods ADD COLUMN deviceType text")
        }else{
            Timber.e("deviceType is Exist")
        }
        val isExist5=checkColumnExist(db,"subscription","deviceType")
        if (!isExist5) {
            db.execSQL("ALTER TABLE subscription ADD COLUMN deviceType text")
        }else{
            Timber.e("deviceType is Exist")
        }
        // Both data fixes share one transaction. If either throws past its own handler,
        // setTransactionSuccessful is skipped and endTransaction rolls both back, but the error is
        // only logged, so update still goes on to store the version.
        try {
            db?.beginTransaction()
            updateContactName()
            updatePhoneNumber()
            db?.setTransactionSuccessful()
        }catch (e:Exception){
            Timber.e(e.message)
        }finally {
            db?.endTransaction()
        }
        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
    }

    /**
     * Runs SELECT with LIMIT 0, which gives a cursor carrying the table's column names but no
     * rows, and looks the name up with getColumnIndex. A failed query, a null cursor or a lookup
     * error all give false, so a missing table counts the same as a missing column.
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

    /**
     * Selects contacts whose contactName is longer than 255 characters, using the alias size in
     * the WHERE clause, and keeps the first 255 characters, so a 300-character name keeps
     * characters 0 to 254. Each row is rewritten by contactKey, and the syncContact row with that
     * key gets status 1. An exception inside the loop is printed and ends the walk, which leaves
     * later rows unchanged, and the cursor is closed in finally either way.
     */
    fun updateContactName(){
        var cursor = db?.rawQuery("select length(contactName) as  size, * from  contact where size>255;", null)
            try {

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {

                                //name
                                val name = cursor.getString(cursor.getColumnIndex("contactName"))
                                val contactKey = cursor.getString(cursor.getColumnIndex("contactKey"))
                                val argsName = ContentValues()
                                val value = name.substring(0,255)
                                argsName.put("contactName", value)
                                db?.updateWithOnConflict("contact",argsName, "contactKey = ?", arrayOf(contactKey.toString()), SQLiteDatabase.CONFLICT_REPLACE)
                                Timber.e("updateContactName:" + contactKey)

                                val syncArgs = ContentValues()
                                syncArgs.put("status", 1)
                                db?.updateWithOnConflict("syncContact",syncArgs, "contactKey = ?", arrayOf(contactKey.toString()), SQLiteDatabase.CONFLICT_REPLACE)

                            } while (cursor.moveToNext())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } finally {
                IOUtil.closeQuietly(cursor)
            }
    }

    /**
     * Does the same for phone rows whose number exceeds 127 characters. The number is cut to 127,
     * normalizedNumber is rebuilt from the cut number, and both are written back by phoneid before
     * that contact's syncContact row gets status 1.
     */
    fun updatePhoneNumber(){
        var cursor = db?.rawQuery("select length(number) as  size, * from phone where size>127;", null)
        try {

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {

                            val number = cursor.getString(cursor.getColumnIndex("number"))
                            val value = number.substring(0,127)

                            var normalizedNumber: String? = cursor.getString(cursor.getColumnIndex("normalizedNumber"))

                            //contactKey
                            val contactKey = cursor.getString(cursor.getColumnIndex("contactKey"))

                            val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))

                            val phoneid = cursor.getString(cursor.getColumnIndex("phoneid"))

                            // Resolves countryCode to a country entry with Simplified Chinese
                            // names. When none is found, the raw code string goes to the formatter
                            // instead. A null from either formatter makes !! throw, and the inner
                            // catch then ends the loop at that row.
                            val country = CCPCountry.getCountryForCode(SimboxApp.getInstance(),
                                    CountryCodePicker.Language.CHINESE_SIMPLIFIED,
                                    null,countryCode)
                            normalizedNumber = if(country != null){
                                PhoneUtils.getFormatPhoneNumber(country,value)!!
                            }else{
                                PhoneUtils.getFormatPhoneNumberWithCountryCode(countryCode,value)!!
                            }


                            val argsName = ContentValues()
                            argsName.put("number", value)
                            argsName.put("normalizedNumber",normalizedNumber)

                            db?.updateWithOnConflict("phone",argsName, "phoneid = ?", arrayOf(phoneid.toString()), SQLiteDatabase.CONFLICT_REPLACE)
                            Timber.e("updatePhoneNumber:" + contactKey)

                            val syncArgs = ContentValues()
                            syncArgs.put("status", 1)
                            db?.updateWithOnConflict("syncContact",syncArgs, "contactKey = ?", arrayOf(contactKey.toString()), SQLiteDatabase.CONFLICT_REPLACE)


                        } while (cursor.moveToNext())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } finally {
            IOUtil.closeQuietly(cursor)
        }
    }
}
