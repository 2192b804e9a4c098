/*
 * Backfills the pinyin-derived columns sortKey, spell, firstCharSpell and firstChar of
 * groupContact from each row's contactName. A cursor reads rowid and contactName, PinyinUtils
 * computes the values, and each row is written back by its rowid before chaining on to Version27.
 * An error stops the loop and is only printed, and the cursor is closed in every case.
 */
package com.ixvonia.simbox.databases.upgrade

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.util.PinyinUtils

/**
* update table groupContact
*/
class Version26(db: DatabaseWrapper) : BaseVersion(db, Version27(db)) {

    override fun update() {
        // The query may return null; the safe call below treats that like an empty table and skips
        // the loop.
        val c = db.query("groupContact", arrayOf("rowid", "contactName"), null, null, null, null, null)
        try{
            if (c?.moveToFirst() == true) {
                do {
                    val name = c.getString(c.getColumnIndex("contactName"))
                    val rowId = c.getInt(c.getColumnIndex("rowid"))
                    val sortKey: String
                    val spell: String
                    val firstCharSpell: String
                    // Stays "#" unless the spell starts with a Latin letter.
                    var firstChar = "#"
                    // A null or empty name gives an empty sortKey and spell, which in turn makes
                    // firstCharSpell empty and leaves firstChar as "#".
                    if(name != null && !TextUtils.isEmpty(name)){
                        sortKey = PinyinUtils.getSortKey(name)
                        spell = PinyinUtils.getSpell(name)
                    }else{
                        sortKey = ""
                        spell = ""
                    }
                    if (!TextUtils.isEmpty(spell)) {
                        // For example, a spell starting with "z" yields "Z", which matches and
                        // becomes firstChar, while one starting with "1" keeps "#"; both branches
                        // derive firstCharSpell the same way.
                        val firstLetter = spell.substring(0, 1).toUpperCase()
                        if (firstLetter.matches("[A-Z]".toRegex())) {
                            firstChar = firstLetter
                            firstCharSpell = PinyinUtils.getBriefSpell(spell)
                        }else{
                            firstCharSpell = PinyinUtils.getBriefSpell(spell)
                        }
                    }else{
                        firstCharSpell = ""
                    }

                    val values = ContentValues()
                    values.put("sortKey", sortKey)
                    values.put("firstCharSpell", firstCharSpell)
                    values.put("firstChar", firstChar)
                    values.put("spell", spell)
                    // CONFLICT_REPLACE applies if the new values break a constraint on this table.
                    db.updateWithOnConflict("groupContact", values, "rowid = ?", arrayOf(rowId.toString()), SQLiteDatabase.CONFLICT_REPLACE)
                } while (c.moveToNext())
            }
        }catch (e: java.lang.Exception){
            // A failure aborts the remaining rows rather than skipping only the bad one.
            e.printStackTrace()
        }finally {
            // Runs even when c is null or the loop threw.
            IOUtil.closeQuietly(c)
        }
    }
}
