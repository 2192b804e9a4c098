/*
 * Binds collected messages to rows showing their text, a receive time formatted by how recent it
 * is, and a "from" label built from the sender. Senders without a contact name are also handed to
 * YellowPageInfo with the same label prefix.
 */
package com.ixvonia.simbox.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.querymodels.CollectMessageModel
import com.ixvonia.simbox.util.IsToday
import com.ixvonia.simbox.util.IsYesterday
import com.ixvonia.simbox.util.milliseconds2String
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.YellowPageInfo

import java.text.SimpleDateFormat
import java.util.Locale

class CollectMessageAdapter : BaseQuickAdapter<CollectMessageModel, BaseViewHolder>(R.layout.item_message_collect) {

    private val threadLocal: ThreadLocal<SimpleDateFormat> = ThreadLocal()

    override fun convert(helper: BaseViewHolder, item: CollectMessageModel) {
        helper.setText(R.id.content, item.text)
        // A time that is not a plain number makes toLong throw; catching it here still lets the
        // sender label bind.
        try {
            item.time?.toLong()?.let {
                val time = milliseconds2String(it)
                // The default-formatted string picks the case: today shows only HH:mm, such as
                // 14:05; yesterday adds the localized word before it; older times use the full
                // default format.
                helper.setText(R.id.time, when {
                    IsToday(time) -> milliseconds2String(it, getDateFormat)
                    IsYesterday(time) -> mContext.getString(R.string.yesterday) + " " + milliseconds2String(it, getDateFormat)
                    else -> milliseconds2String(it)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val fromContact = when {
            item.number == "anonymous" -> mContext.getString(R.string.come_from) + " " + Utils.getApp().getString(R.string.unknown_number)
            item.number == "GlocalMe Call" -> mContext.getString(R.string.come_from) + " " + SimboxApp.getInstance().getString(R.string.system_client)
            else -> if (item.contactName.isNullOrEmpty()) {
                mContext.getString(R.string.come_from) + " " + item.number
            } else {
                mContext.getString(R.string.come_from) + " " + item.contactName
            }
        }
        helper.setText(R.id.fromContact, fromContact)
        // This matches the raw-number branch above; the view is tagged with the normalized number
        // before being passed on.
        if (item.contactName.isNullOrEmpty() && item.number != "anonymous" && item.number != "GlocalMe Call") {
            helper.getView<TextView>(R.id.fromContact).tag = item.normalizedNumber
            YellowPageInfo.getInstance().setPhoneNumberFormattingTextWatcher(item.normalizedNumber, helper.getView(R.id.fromContact), null
                    , mContext.getString(R.string.come_from) + " ")
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance. The !!
     * cannot fail because a null is replaced and stored first.
     */
    private val getDateFormat: SimpleDateFormat
        get() {
            var format = threadLocal.get()
            if (format == null) {
                format = SimpleDateFormat("HH:mm", Locale.getDefault())
                threadLocal.set(format)
            }
            return format!!
        }

    /**
     * Refreshing the rows is left to the caller.
     */
    fun setDataes(dataes: List<CollectMessageModel>) {
        mData = dataes
    }
}
