/*
 * Reads the collected messages for one imsi from the message table through a lazily opened cursor,
 * and turns each row into a MessageCollectItem. The cursor getter reruns the query whenever the
 * cached cursor is null or closed, so getCount, getItem, delItem and close all share one result
 * set. getItem runs a second query, keyed by country code, normalized number and imsi, to look up
 * a contact name and key, then picks the number to display.
 */
package com.ixvonia.simbox.source

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import androidx.annotation.WorkerThread

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.databases.SQL
import com.ixvonia.simbox.model.MessageCollectItem
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.Utils

class MessageCollectItemSource(val database: SQLiteDatabase,
                               var imsi:String
) : ItemSource {


    /**
     * Cached query result; only the cursor getter assigns it, and it is replaced whenever it has
     * been closed.
     */
    private var _cursor: Cursor? = null
    private val cursor: Cursor
        @SuppressLint("Recycle")
        get() {
            // Selects only rows whose isCollect is '1' for the current imsi, passed as a bound
            // argument and ordered by time, so a position refers to the same row in getCount and
            // getItem.
            if (_cursor == null || _cursor!!.isClosed) _cursor = database.rawQuery("SELECT rowid, * FROM " + "message" +" where isCollect ='1' and imsi=? order by time", arrayOf(imsi))
            if (_cursor == null) throw AssertionError("Set to null or closed by another thread")
            return _cursor!!
        }
    override fun getCount(): Int {
        return cursor.count
    }
    override fun getItem(position: Int): MessageCollectItem {
        var name:String? = null
        var key = ""

        // moveToPosition is attempted only when the result has at least one row.
        if (cursor.moveToFirst()) {
            cursor.moveToPosition(position)
        }
        val rowid =
            cursor.getInt(cursor.getColumnIndex("rowid"))
        var text: String = cursor.getString(cursor.getColumnIndex("text"))
        val time: String = cursor.getString(cursor.getColumnIndex("time"))
        val number: String =
            cursor.getString(cursor.getColumnIndex("number"))
        val countryCode: String =
            cursor.getString(cursor.getColumnIndex("countryCode"))
        val normalizeNum: String =
            cursor.getString(cursor.getColumnIndex("normalizedNumber"))
        val imsi: String =
            cursor.getString(cursor.getColumnIndex("imsi"))
        // Worked choice: a found contact name is shown first; failing that, "GlocalMe Call" shows
        // the system_client string and any other number shows as is; an empty number skips the
        // lookup and stays empty.
        var displayNumber = number
        if (number.isNotEmpty()) {
            val contactCursor = DbFlowUtils.querySQL(
                SQL.MESSAGE_HISTORY.checkPhone2(
                    countryCode,
                    normalizeNum, imsi
                ), null
            )
            // use closes the lookup cursor after reading; when no row matches, name stays null and
            // key stays empty.
            contactCursor?.use { cursor ->
                if (cursor.moveToFirst()) {
                    name =  cursor.getString(
                        cursor.getColumnIndex(
                            "contactName"
                        )
                    )
                    key =  cursor.getString(
                        cursor.getColumnIndex(
                            "contactKey"
                        )
                    )
                }
            }
            LogUtils.d(number, name)
            // An "anonymous" number gets the unknown_number label as its name, which then also
            // becomes the display number.
            if (number=="anonymous") {
                name = Utils.getApp().getString(R.string.unknown_number)
            }
            displayNumber=name?:if (number=="GlocalMe Call"){
                SimboxApp.getInstance().getString(R.string.system_client)
            }else number


        }

        return MessageCollectItem(text, time, displayNumber, rowid, key, name, number)


    }

    /**
     * Writes isCollect "0" to the row whose rowid equals the argument, so that row is left out of
     * the next query.
     */
    override fun delItem(position: Int) {
        if (!cursor.isClosed) {
            val values = ContentValues()
            values.put("isCollect", "0")

            database.update("" + "message", values, "rowid" + "=" + position,
                null
            )
        }
    }

    @WorkerThread
    override fun close() {
        if (!cursor.isClosed) {
            _cursor?.close()
        }
    }

}
