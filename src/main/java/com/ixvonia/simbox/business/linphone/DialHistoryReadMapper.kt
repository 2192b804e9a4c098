/*
 * Sets isRead to "1" on every dialHistory row that is unread for the given IMSI and returns the
 * Long that DbFlowUtils.update gives.
 */
package com.ixvonia.simbox.business.linphone

import android.content.ContentValues

import com.ixvonia.simbox.databases.DbFlowUtils

import io.reactivex.functions.Function

private object DialHistoryReadMapper:Function<String, Long> {
    override fun apply(imsi: String): Long  = ContentValues().let {
        it.put("isRead", "1")
        DbFlowUtils.update("dialHistory",it,"isRead = 0 and imsi=?",arrayOf(imsi))
    }
}
