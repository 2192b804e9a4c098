/*
 * Adds seven columns to groupContact, then walks every row to fill sortKey and firstChar from
 * contactName and writes them back by rowid, with Version8 passed as the next step. The column
 * adds are unconditional and nothing here opens a transaction, so rows updated before an exception
 * stay updated. An exception in the loop is printed and ends the walk, and the cursor is closed in
 * finally.
 */
package com.ixvonia.simbox.databases.upgrade

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.util.PinYinUtil
import com.ixvonia.simbox.util.PinyinUtils

class Version7(db: DatabaseWrapper) : BaseVersion(db, Version8(db)) {

    override fun update() {
        db.execSQL("ALTER TABLE groupContact ADD COLUMN headData blob")
        db.execSQL("ALTER TABLE groupContact ADD COLUMN identifier text")
        db.execSQL("ALTER TABLE groupContact ADD COLUMN changeIndetifier text")
        db.execSQL("ALTER TABLE groupContact ADD COLUMN sortKey text")
        db.execSQL("ALTER TABLE groupContact ADD COLUMN firstChar text")
        db.execSQL("ALTER TABLE groupContact ADD COLUMN isDelete bit default '0'")
        db.execSQL("ALTER TABLE groupContact ADD COLUMN contactKey text")
        // rowid is selected explicitly and read later with getInt to key each update.
        var cursor = db.query("groupContact", arrayOf("rowid","contactName"), null, null, null, null, null)
        try {

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {

                            //name
                            val name = cursor.getString(cursor.getColumnIndex("contactName"))
                            val contactKey=cursor.getInt(cursor.getColumnIndex("rowid"))
                            val spell = if (name!=null && !TextUtils.isEmpty(name)) PinYinUtil.getPinYin(name) else ""
                            // The entity only feeds the log lines below, and setting its spell
                            // does not reach the database.
                            var entity: ContactEntity = ContactEntity(name,spell)
                            var sortKey = "#"
                            var firstChar = "#"


                            // A null or empty name gets # as sort key. Otherwise the PinyinUtils
                            // key is passed through praseSortKey, and a null result there makes !!
                            // throw and end the loop.
                            sortKey = if (name!=null && !TextUtils.isEmpty(name)) {
                                PinyinUtils.getSortKey(name)
                            } else "#"
                            sortKey=ContactRepository.getInstance().praseSortKey(sortKey)!!


                            // firstChar is the first letter of the spelling, upper-cased, and is
                            // kept only if it is A to Z. A spelling of zhang gives Z, and one
                            // starting with 3 gives #.
                            if (spell!=null &&!TextUtils.isEmpty(spell)){
                                firstChar = spell.substring(0,1)
                                firstChar = firstChar.toUpperCase()
                                if (!firstChar.matches(Regex("[A-Z]"))){
                                    firstChar = "#"
                                }
                            }else{
                                entity.spell= ""
                            }

                            val argsContact = ContentValues()
                            argsContact.put("sortKey",sortKey)
                            argsContact.put("firstChar",firstChar)
                            Timber.e("updateContact  update ContactEntity" + entity.toString())
                            db?.updateWithOnConflict("groupContact",argsContact, "rowid = ?", arrayOf(contactKey.toString()), SQLiteDatabase.CONFLICT_REPLACE)
                            Timber.e("updateContact  update ContactEntity  contentvalues"+argsContact.toString())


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
