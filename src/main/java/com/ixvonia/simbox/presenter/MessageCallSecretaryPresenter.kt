/*
 * Loads the call-secretary messages for one IMSI, deletes messages the user picks, and marks
 * messages read. getMessage turns each cursor row into a map from column name to value, hands the
 * list to the view, and then calls updateMessageRead, whose success posts OnReceiveMessage on
 * EventBus. deleteMessages identifies rows by their "token" column in those same maps.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.MessageCallSecretaryActivity
import java.util.ArrayList
import java.util.LinkedHashMap

class MessageCallSecretaryPresenter : RxPresenter<MessageCallSecretaryActivity>() {

    fun getMessage(imsi: String?) {
        // A null or empty IMSI returns without a query, so the view keeps whatever it already
        // shows.
        if (imsi.isNullOrEmpty()) {
            return
        }
        val disposable = MessageManager.getCallSecretaryMessage(imsi)
                .map {
                    // 将游标每一行转为 列名 -> 值 的映射
                    val messages = ArrayList<MutableMap<String, String>>()
                    // use closes the cursor after the loop, even when a read throws; an empty
                    // cursor fails moveToFirst and yields an empty list.
                    it.use { cursorX ->
                        if (cursorX.moveToFirst()) {
                            do {
                                val count = cursorX.columnCount
                                // LinkedHashMap keeps the column order, and a NULL cell is stored
                                // as "", so a row with columns token and body where body is NULL
                                // becomes {token=..., body=""}.
                                val message = LinkedHashMap<String, String>()
                                for (index in 0 until count) {
                                    val key: String = cursorX.getColumnName(index).toString()
                                    var value = cursorX.getString(cursorX.getColumnIndex(key))
                                    if (value == null) {
                                        value = ""
                                    }
                                    message[key] = value
                                }
                                messages.add(message)
                            } while (cursorX.moveToNext())
                        }
                    }
                    return@map messages
                }

                .compose(RxUtil.ioMain())
                .subscribe({
                    Timber.d("getMessage   size = ${it.size}")
                    view?.setData(it)
                    updateMessageRead()
                }, {
                    Timber.d("getMessage   error = $it")
                })
        addSubscribe(disposable)
    }

    fun deleteMessages(messages: MutableList<MutableMap<String, String>>) {
        val tokenList = ArrayList<String>()
        for (map in messages) {
            val token = map["token"]
            // Rows without a token are skipped; if no row has one, nothing is deleted and the view
            // is not updated.
            if (!token.isNullOrEmpty()) {
                tokenList.add(token)
            }
        }

        if (tokenList.isEmpty()) {
            return
        }

        val disposable = MessageManager.deleteMessages(tokenList)
                .compose(RxUtil.ioMain())
                .subscribe({
                    // The view removes the whole list passed in, including any rows that had no
                    // token.
                    view?.deleteMessages(messages)
                }, {
                    Timber.e("deleteMessages error $it")
                })
        addSubscribe(disposable)
    }

    private fun updateMessageRead() {
        // The IMSI is read from the view here, not passed along from getMessage.
        val disposable = MessageManager.updateCallSecretaryMessageRead("${view?.imsi}")
                .compose(RxUtil.ioMain())
                .subscribe({
                    EventBusUtil.post(OnReceiveMessage())
                }, {
                    Timber.e("updateMessageRead error $it")
                })
        addSubscribe(disposable)
    }
}
