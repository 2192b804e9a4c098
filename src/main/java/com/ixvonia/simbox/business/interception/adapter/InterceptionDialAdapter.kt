package com.ixvonia.simbox.business.interception.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialGroupModel
import com.ixvonia.simbox.util.CalendarUtil

/**
 * Intercepted calls grouped by number: the contact name or number, how many calls were blocked,
 * the last one's time and the tail of the SIM's own number.
 */
class InterceptionDialAdapter(val context: Context?) :
    BaseQuickAdapter<QueryInterceptionDialGroupModel, BaseViewHolder>(R.layout.adapter_interception_dial_item) {

    override fun convert(helper: BaseViewHolder, item: QueryInterceptionDialGroupModel) {
        val title = when {
            !item.contactName.isNullOrEmpty() -> item.contactName
            item.number == "anonymous" -> mContext.getString(R.string.unknown_number)
            else -> item.number
        }
        helper.setText(R.id.tv_interception_dial_item_title, title)
        helper.setText(R.id.tv_interception_dial_item_count, "(" + (item.count ?: 0) + ")")
        // startTime is stored in whole seconds
        helper.setText(R.id.tv_interception_dial_item_time, item.startTime?.toLongOrNull()?.let { CalendarUtil.formatMsgTime(it * 1000) } ?: "")
        val tail = helper.getView<TextView>(R.id.tv_interception_dial_item_cardtailnumber)
        val phone = item.phone
        if (phone.isNullOrBlank()) {
            tail.visibility = View.GONE
        } else {
            tail.visibility = View.VISIBLE
            tail.text = mContext.getString(R.string.card_tail_number,
                if (phone.length > 4) phone.substring(phone.length - 4) else phone)
        }
    }

    /** Replaces the rows without notifying; the caller dispatches the diff. */
    fun setDataes(dataes: List<QueryInterceptionDialGroupModel>) {
        mData = dataes
    }
}
