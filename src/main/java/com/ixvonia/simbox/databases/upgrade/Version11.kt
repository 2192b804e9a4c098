/*
 * Adds firstCharSpell to groupContact, fills it for existing rows from each contact name, then
 * continues the chain at Version12.
 */
package com.ixvonia.simbox.databases.upgrade

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.FlowCursor
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.util.PinYinUtil

class Version11(db: DatabaseWrapper) : BaseVersion(db = db, nextVersion = Version12(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE groupContact ADD COLUMN firstCharSpell text")
        // Reads rowid with the name so each update targets exactly the row under the cursor.
        val cursor: FlowCursor = db.query("groupContact", arrayOf("rowid", "contactName"), null, null, null, null, null)
        try {
            if (cursor.moveToFirst()) {
                do {
                    val contactName = cursor.getString(cursor.getColumnIndex("contactName"))
                    val rowid = cursor.getInt(cursor.getColumnIndex("rowid"))
                    var firstCharSpell = ""
                    // A null or empty name stores an empty string instead of leaving the new
                    // column null.
                    if (!contactName.isNullOrEmpty()) {
                        firstCharSpell = PinYinUtil.converterToFirstSpell(contactName)
                    }
                    val contentValues = ContentValues()
                    contentValues.put("firstCharSpell", firstCharSpell)
                    db.updateWithOnConflict("groupContact", contentValues, "rowid = ?", arrayOf(rowid.toString()), SQLiteDatabase.CONFLICT_REPLACE)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // A failure while filling is only printed, so later rows keep null and the chain
            // continues; a failure of the ALTER above is not caught here and stops the chain.
            e.printStackTrace()
        } finally {
            IOUtil.closeQuietly(cursor)
        }
    }
}
