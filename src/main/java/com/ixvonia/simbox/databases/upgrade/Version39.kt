/*
 * Shortens overlong contact names and phone numbers in place inside one transaction, then records
 * DbUpgradeUtil.DB_VERSION under LAST_DB_VERSION. Names longer than 255 characters and numbers
 * longer than 127 are cut to those lengths. Each changed phone number is reformatted into
 * normalizedNumber. Each edited contactKey also gets status 1 in syncContact. Both helpers use the
 * db held by BaseVersion, so they must run between update's beginTransaction and endTransaction to
 * share its outcome. Version40 is the next step handed to BaseVersion.
 */
package com.ixvonia.simbox.databases.upgrade

import android.annotation.SuppressLint
import android.content.ContentValues

import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils

class Version39(db: DatabaseWrapper, doUpgrade: Boolean) :
      BaseVersion(db, Version40(db, doUpgrade), doUpgrade) {

    override fun update() {
        Timber.d("update Version39 start ,doUpgrade = $doUpgrade")
        // An exception that reaches this catch is logged and not rethrown. The transaction then
        // ends without being marked successful, so both helpers' changes roll back, yet
        // LAST_DB_VERSION is still written below.
        try {
            db.beginTransaction()

            updateContactName()
            updatePhoneNumber()

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Timber.e(e.message)
        } finally {
            db.endTransaction()
        }
        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", DbUpgradeUtil.DB_VERSION)
    }

    fun updateContactName(){
        // The alias size is used in WHERE, so only rows whose contactName is over 255 characters
        // come back; a NULL name has a NULL length and is never selected.
        @SuppressLint("Range")
        val cursor = db.rawQuery("select length(contactName) as  size, * from  contact where size>255;", null)

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        val name = cursor.getString(cursor.getColumnIndex("contactName"))
                        val key = cursor.getString(cursor.getColumnIndex("contactKey"))
                        val contentValues = ContentValues()
                        // For example, a 300-character name keeps its first 255 characters, which
                        // leaves it exactly at the limit the query tests.
                        val newName = name.substring(0, 255)
                        contentValues.put("contactName",newName)
                        db.updateWithOnConflict("contact",contentValues,"contactKey = ?", arrayOf(key.toString()),5)

                        Timber.e("updateContactName:${key}")

                        val contentValues2 = ContentValues()
                        contentValues2.put("status",1)
                        // Marking the matching syncContact rows with status 1 ties each shortened
                        // name to its contact's sync record by contactKey.
                        db.updateWithOnConflict("syncContact",contentValues2,"contactKey = ?", arrayOf(key.toString()),5)
                    }while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // A failure on any row stops the loop for the remaining rows, but it is not passed
                // up. Rows already updated stay in the transaction, which update then commits.
                e.printStackTrace()
            } finally {
                IOUtil.closeQuietly(cursor)
            }
        } else {
            IOUtil.closeQuietly(cursor)
        }
    }

    fun updatePhoneNumber(){
        @SuppressLint("Range")
        val cursor = db.rawQuery("select length(number) as  size, * from phone where size>127;", null)

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        val number = cursor.getString(cursor.getColumnIndex("number"))
                        // For example, a 150-character number keeps its first 127 characters; the
                        // shortened value is what gets formatted below.
                        val newNumber = number.substring(0, 127)

                        val normalizedNumber: String? = cursor.getString(cursor.getColumnIndex("normalizedNumber"))

                        val key = cursor.getString(cursor.getColumnIndex("contactKey"))
                        val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))

                        val phoneId = cursor.getString(cursor.getColumnIndex("phoneid"))

                        // If the country code names a known country, that country is used for
                        // formatting. Otherwise, formatting falls back to the raw countryCode
                        // string.
                        val currentCountry = CCPCountry.getCountryForCode(
                            SimboxApp.getInstance(), CountryCodePicker.Language.CHINESE_SIMPLIFIED,null,countryCode)
                        val formatNumber = if(currentCountry != null) {
                            // The !! throws if the formatter returns null. That exception lands in
                            // this helper's catch, which ends the loop, and the rows already
                            // changed are kept.
                            PhoneUtils.getFormatPhoneNumber(currentCountry,newNumber)!!
                        } else {
                            PhoneUtils.getFormatPhoneNumberWithCountryCode(countryCode,newNumber)!!
                        }

                        val contentValues = ContentValues()
                        contentValues.put("number",newNumber)
                        contentValues.put("normalizedNumber",formatNumber)
                        // The phone row is matched by phoneid, while the syncContact update uses
                        // contactKey, so several phones of one contact all mark the same sync row.
                        db.updateWithOnConflict("phone",contentValues,"phoneid = ?", arrayOf(phoneId.toString()),5)

                        Timber.e("updatePhoneNumber:${key}")

                        val contentValues2 = ContentValues()
                        contentValues2.put("status",1)
                        db.updateWithOnConflict("syncContact",contentValues2,"contactKey = ?", arrayOf(key.toString()),5)
                    }while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IOUtil.closeQuietly(cursor)
            }
        } else {
            IOUtil.closeQuietly(cursor)
        }
    }
}
