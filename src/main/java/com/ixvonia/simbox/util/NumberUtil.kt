/*
 * Computes and caches how many unanswered calls a number has, and writes that count into a
 * TextView title. The lookup runs two chained SQL queries through WXCacheModule. The first finds
 * the latest history entry for the number or contact, and the second counts missed calls after
 * that point. Results are kept in missCallCountMap until clearMissCallCount is called.
 */
package com.ixvonia.simbox.util

import android.widget.TextView

import com.ixvonia.simbox.databases.SQL
import com.ixvonia.simbox.weex.module.CallBack
import com.ixvonia.simbox.weex.module.WXCacheModule

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object NumberUtil {
    /**
     * Keyed by phone number even when the query matched by contactKey; entries are stored for any
     * count, including 0 or 1.
     */
    val missCallCountMap = mutableMapOf<String, Int>()

    fun clearMissCallCount() {
        missCallCountMap.clear()
    }

    private fun sqlLiteral(value: String): String {
        // Quotes a value for inlining into SQL by doubling embedded quotes, so O'Neil becomes
        // 'O''Neil'.
        return "'" + value.replace("'", "''") + "'"
    }

    fun queryMissCallCount(number: String, contactKey: String?, defaultTitle: String,textView: TextView?) {
        // The tag records which number the view currently shows, so a late callback for a reused
        // view can tell it no longer applies.
        textView?.tag = number
        if (missCallCountMap.containsKey(number)) {
            val count = missCallCountMap[number] ?: 0
            // A suffix is added only for more than one missed call; for example a count of 3 gives
            // Title(3).
            if (count > 1) {
                textView?.text = defaultTitle + "($count)"
            }
            return
        }
        var where = "number=${sqlLiteral(number)}"
        // A non-empty contactKey replaces the number match, so the count covers the contact rather
        // than the single number.
        if (!contactKey.isNullOrEmpty()) {
            where = "contactKey=${sqlLiteral(contactKey)}"
        }
        WXCacheModule().querySQL(SQL.DIALING_HISTORY.missCallCountStep1(where), object : CallBack {
            override fun invoke(data: Any?) {
                try {
                    val rows = data as MutableList<MutableMap<String, Any>>
                    if (rows.size == 0 || rows[0].isEmpty()) {
                        return
                    }

                    val lastStartTime = rows[0]["startTime"]?.toString().let { if (it.isNullOrEmpty()) "0" else it }
                    // If the latest row has a non-empty dialStatus, its startTime becomes the
                    // lower bound for step two; otherwise 0 is used, which counts over the whole
                    // history.
                    var lastEndTime = "0"
                    if (rows[0].containsKey("dialStatus")
                        && rows[0]["dialStatus"] != null) {
                        val dialStatus = rows[0]["dialStatus"].toString()
                        if (dialStatus.isNotEmpty()) {
                            lastEndTime = lastStartTime
                        }
                    }


                    WXCacheModule().querySQL(SQL.DIALING_HISTORY.missCallCountStep2(lastEndTime, where), object : CallBack {
                        override fun invoke(data: Any?) {
                            try {
                                val rows = data as MutableList<MutableMap<String, Any>>
                                if (rows.size == 0 || rows[0].isEmpty()) {
                                    return
                                }
                                // A missing or non-numeric noAcceptCount throws and is caught
                                // below, leaving no map entry, so the next call queries again.
                                val noAcceptCount = rows[0]["noAcceptCount"].toString().toInt()
                                if (noAcceptCount > 1) {
                                    // Skips the update if the view has since been rebound to
                                    // another number.
                                    if (number == textView?.tag) {
                                        // Delivers the text change on the Android main thread,
                                        // where view updates must happen.
                                        Observable.just(1)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(object : Consumer<Int> {
                                                    override fun accept(t: Int?) {
                                                        textView?.text = defaultTitle + "($noAcceptCount)"
                                                    }
                                                })
                                    }
                                }
                                missCallCountMap[number] = noAcceptCount
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
