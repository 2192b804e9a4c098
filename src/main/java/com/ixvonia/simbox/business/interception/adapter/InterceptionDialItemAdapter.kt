package com.ixvonia.simbox.business.interception.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialItemModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each intercepted call from one number: its time, with a date line where the day changes, and
 * why it was blocked (1 harassment blacklist, 2 the user's own interception rules).
 */
class InterceptionDialItemAdapter(val context: Context) :
    BaseQuickAdapter<QueryInterceptionDialItemModel, BaseViewHolder>(R.layout.item_interception_dial) {

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)

    /** The rows; setting replaces them without notifying (the caller dispatches the diff). */
    var dataes: List<QueryInterceptionDialItemModel>
        get() = mData
        set(value) {
            mData = value
        }

    override fun convert(helper: BaseViewHolder, item: QueryInterceptionDialItemModel) {
        // startTime is stored in whole seconds
        val time = item.startTime?.toLongOrNull()?.times(1000)
        helper.setText(R.id.tv_time, if (time == null) "" else timeFormat.format(time))
        val date = if (time == null) "" else dateFormat.format(time)
        val position = helper.adapterPosition - headerLayoutCount
        val prev = if (position > 0) mData[position - 1].startTime?.toLongOrNull()?.times(1000) else null
        val sameDay = prev != null && dateFormat.format(prev) == date
        helper.setText(R.id.tv_date, date)
        helper.getView<View>(R.id.tv_date).visibility = if (sameDay || date.isEmpty()) View.GONE else View.VISIBLE
        helper.setText(R.id.tv_interception_type, mContext.getString(when (item.interceptionType) {
            1 -> R.string.interception_type_blacklist
            2 -> R.string.interception_type_rule
            else -> R.string.interception_type_other
        }))
    }
}
