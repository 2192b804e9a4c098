/*
 * Binds one intercepted message per row in a conversation-style list, with a date header and an
 * optional selection checkbox. convert always sets the row time. It shows the date and weekday
 * header only when the message falls on a different calendar day from the row above, so the list
 * must be in time order. The editMode flag is shared with the mode-switch methods and decides
 * whether the checkboxes show. Selection lives in each model's isChecked field, which the
 * selection methods set, clear and collect.
 */
package com.ixvonia.simbox.business.interception.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class InterceptionMessageItemAdapter(val context:Context,data: MutableList<InterceptionMessageModel>):BaseQuickAdapter<InterceptionMessageModel, BaseViewHolder>(R.layout.item_interception_message_receive) {
    companion object{
        const val RECEIVE_TEXT = 0x000
        const val SEND_TEXT = 0x001
    }
    /**
     * Read by convert on every bind, so each mode switch is followed by notifyDataSetChanged to
     * redraw all rows.
     */
    private var editMode = false
    protected var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    protected var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)

    override fun convert(helper: BaseViewHolder, item: InterceptionMessageModel) {
        val calendar= Calendar.getInstance()
        // The stored time is a string of epoch milliseconds, and a null or non-numeric value
        // throws here.
        calendar.timeInMillis = item!!.time!!.toLong()
        val time = timeFormat.format(calendar.time)

        if (!TextUtils.isEmpty(time)) {
            helper.setText(R.id.tv_time, time)
        }
        // The first row has no row above it, so it always gets a date header (else branch below).
        val prevPosition = helper.adapterPosition - 1
        if (prevPosition >= 0) {
            val prevMessage = mData!![prevPosition]
            val prevTime: Long? = prevMessage.time?.toLong()
            val curTime: Long? = item?.time?.toLong()

            // 根据时间判断否不需要显示日期
            if (isSameDay(prevTime, curTime)) {
                val dateText = helper.getView<TextView>(R.id.tv_date)
                dateText.visibility = View.GONE
            } else {
                val date = dateFormat.format(calendar.time)
                // Calendar weekdays run from SUNDAY (1) to SATURDAY (7); getDayOfWeek maps them to
                // localized names.
                val  dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

                if (!TextUtils.isEmpty(date)) {
                    helper.setText(R.id.tv_date, (date.toString() + " " + getDayOfWeek(dayOfWeek)))
                    helper.getView<TextView>(R.id.tv_date).visibility = View.VISIBLE
                }
            }
        } else {
            val date = dateFormat.format(calendar.time)
            val  dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            if (!TextUtils.isEmpty(date)) {
                helper.setText(R.id.tv_date, (date.toString() + " " + getDayOfWeek(dayOfWeek)))
                helper.getView<TextView>(R.id.tv_date).visibility = View.VISIBLE
            }
        }

        helper.setText(R.id.tv_txt,item.text)
        val  chbox = helper.getView<CheckBox>(R.id.cb_selected)
        // The checkbox is hidden in normal mode, and isChecked is only reflected on screen while
        // editMode is on.
        if (editMode) {
            chbox.visibility = View.VISIBLE
            chbox.isChecked = item.isChecked
        } else {
            chbox.visibility = View.GONE
        }
    }

    //-----多选相关起始---------------------------

    //设置某个位置的多选框状态
    fun setItemChecked(position: Int, isChecked: Boolean) {
        // The flag is written on the model and then handed back through setData, which replaces
        // the item at that index and redraws only that row.
        val msg = mData[position]
        msg.isChecked = isChecked
        setData(position, msg)
    }


    fun changeToNormalMode(startPostion:Int?=null,endPostion:Int?=null) {
        editMode = false
        // All selections are cleared when leaving edit mode, so the next edit session starts with
        // nothing checked.
        for (item in mData!!) {
            item.isChecked = false
        }

        notifyDataSetChanged()
    }
    fun changeToEditMode(startPostion:Int?=null,endPostion:Int?=null) {
        editMode = true
        notifyDataSetChanged()
    }

    /**
     * Passing false deselects every message, and both cases redraw the whole list.
     */
    fun selectAll(selectAll: Boolean = true) {
        for (item in mData!!) {
            item.isChecked = selectAll
        }
        notifyDataSetChanged()
    }

    /**
     * Returns a new list holding the checked messages in adapter order. It is empty when nothing
     * is selected.
     */
    fun getSelectMessage(): MutableList<InterceptionMessageModel> {
        val select = mutableListOf<InterceptionMessageModel>()
        for (e in mData!!) {
            if (e.isChecked) {
                //选中了
                select.add(e)
            }
        }
        return select
    }
    //-----多选相关结束---------------------------

    fun setDataes(dataes:List<InterceptionMessageModel>){
        mData =dataes
    }

    fun getDayOfWeek(day:Int):String{
        return when(day){
            Calendar.SUNDAY -> {
                SimboxApp.instance.getString(R.string.Sunday)
            }
            Calendar.MONDAY -> {
                SimboxApp.instance.getString(R.string.Monday)
            }

            Calendar.TUESDAY -> {
                SimboxApp.instance.getString(R.string.Tuesday)
            }
            Calendar.WEDNESDAY -> {
                SimboxApp.instance.getString(R.string.Wednesday)
            }
            Calendar.THURSDAY -> {
                SimboxApp.instance.getString(R.string.Thursday)
            }
            Calendar.FRIDAY -> {
                SimboxApp.instance.getString(R.string.Friday)
            }
            else ->{
                SimboxApp.instance.getString(R.string.Saturday)
            }
        }
    }

    private fun isSameDay(lastTime: Long?, nowTime: Long?): Boolean {
            try {
                // Days are compared as yyyy/MM/dd strings in the default time zone. A null time
                // throws inside the try and yields false, which makes the header show.
                return dateFormat.format(Date(lastTime!!)) == dateFormat.format(Date(nowTime!!))
            } catch (e: Exception) {
                return false
        }

    }

}
