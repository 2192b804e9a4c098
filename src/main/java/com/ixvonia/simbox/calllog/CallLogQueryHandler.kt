package com.ixvonia.simbox.calllog

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.databases.DbHelper3

/**
 * Reads the call log (table dialHistory) of one card off the main thread and hands the cursor to
 * the listener on the main thread. Rows come newest first, joined with the contact saved under the
 * same normalized number on that card and with the card's name and status.
 */
class CallLogQueryHandler(context: Context?, listener: Listener) {

    private val mListener = java.lang.ref.WeakReference(listener)
    private val mainHandler = Handler(Looper.getMainLooper())

    interface Listener {
        fun onMissedCallsUnreadCountFetched(cursor: Cursor?)
        fun onCallsFetched(combinedCursor: Cursor?): Boolean
    }

    /**
     * @param callType a dialStatus to keep (1 missed, 2 outgoing, 3 incoming), or -1 for all
     * @param newerThan keeps calls whose startTime is above this value, or -1 for all
     * @param imsi the card whose calls are read
     */
    fun fetchCalls(callType: Int, newerThan: Long, imsi: String) {
        val where = StringBuilder("C.imsi = ?")
        // the first imsi is the card filter inside the contact join, the second the outer filter
        val args = arrayListOf(imsi, imsi)
        if (callType >= 0) {
            where.append(" AND C.dialStatus = ?")
            args.add(callType.toString())
        }
        if (newerThan >= 0) {
            where.append(" AND CAST(C.startTime AS INTEGER) > ?")
            args.add(newerThan.toString())
        }
        val sql = "SELECT C.countryCode, C.number, C.normalizedNumber, C.dialStatus, C.duration, C.startTime," +
                " C.token, C.imsi, C.qosId, C.isRead, D.contactKey, D.contactName, E.cardName, E.cardStatus" +
                " FROM dialHistory AS C" +
                " LEFT JOIN (SELECT B.contactKey AS contactKey, B.contactName AS contactName," +
                " A.normalizedNumber AS normalizedNumber FROM phone A" +
                " LEFT OUTER JOIN contact B ON A.contactKey = B.contactKey" +
                " LEFT OUTER JOIN cardContact CC ON CC.contactKey = B.contactKey" +
                " WHERE CC.imsi = ? GROUP BY A.normalizedNumber) AS D ON D.normalizedNumber = C.normalizedNumber" +
                " LEFT JOIN cardInfo AS E ON E.imsi = C.imsi" +
                " WHERE " + where + " AND (C.isDelete IS NULL OR C.isDelete = 0)" +
                " ORDER BY CAST(C.startTime AS INTEGER) DESC"
        query(sql, args.toTypedArray()) { if (mListener.get()?.onCallsFetched(it) != true) it?.close() }
    }

    /** Unread missed calls of all cards (dialStatus 1, isRead 0). */
    fun fetchMissedCallsUnreadCount() {
        query("SELECT COUNT(*) AS count FROM dialHistory WHERE dialStatus = 1 AND (isRead IS NULL OR isRead = 0)",
                arrayOf()) { mListener.get()?.onMissedCallsUnreadCountFetched(it) ?: it?.close() }
    }

    /** The call log keeps no voicemail rows (the box has no voicemail store), so there is nothing to read. */
    fun fetchVoicemailStatus() {
        Timber.d("fetchVoicemailStatus: no voicemail in the call log")
    }

    private fun query(sql: String, args: Array<String>, deliver: (Cursor?) -> Unit) {
        worker.post {
            val cursor: Cursor? = try {
                DbHelper3.getInstance().databaseWrapper.rawQuery(sql, args).also { it?.count }
            } catch (e: Exception) {
                Timber.e("CallLogQueryHandler query failed: " + e.message)
                null
            }
            mainHandler.post { deliver(cursor) }
        }
    }

    companion object {
        private val worker: Handler by lazy {
            val thread = HandlerThread("CallLogQueryHandler")
            thread.start()
            Handler(thread.looper)
        }
    }
}
