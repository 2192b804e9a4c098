/*
 * Declares the call-log manager contract: it adds to CallLogModelRepository cursor queries that
 * list and search call logs for a card chosen by IMSI.
 */
package com.ixvonia.simbox.dbflow.manager.impl

import android.database.Cursor

import com.ixvonia.simbox.dbflow.repository.CallLogModelRepository

interface CallLogManagerImpl : CallLogModelRepository {
    fun allCallLogsCursor(cardImsi: String): Cursor?

    fun searchCallLogsCursor(cardImsi: String, searchStr: String): Cursor?

    fun serachCardContactCursor(cardImsi: String, msg: String): Cursor?
}
