/*
 * Binds one call record, held as a string map, into a list row showing the contact name or number,
 * the call time and date, an edit-mode checkbox and a region label. The checked state lives in the
 * map under KEY_CHECKED, so the holder writes it there and reads it back on every bind. In edit
 * mode, tapping the row acts like tapping the checkbox. Outside edit mode, a long press is handed
 * to the adapter. The adapter comes from the secondary constructor or setAdapter; until one is
 * set, clicks change only the map.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.BaseMixtureHolder
import com.ixvonia.simbox.util.PhoneNumberInfo
import java.util.Calendar

class MessageCallSecretaryHolder(itemView: View, var mContext: Context) : BaseMixtureHolder(itemView) {

    private var tv_date: TextView? = itemView.findViewById(R.id.tv_date)
    private var tvContactName: TextView? = itemView.findViewById(R.id.tvContactName)
    private var tvTime: TextView? = itemView.findViewById(R.id.tvTime)
    private var tvRegion: TextView? = itemView.findViewById(R.id.tvRegion)
    private var tvState: TextView? = itemView.findViewById(R.id.tvState)
    private var tvCall: TextView? = itemView.findViewById(R.id.tvCall)
    private var tvListener: TextView? = itemView.findViewById(R.id.tvListener)
    private var cbSelected: CheckBox? = itemView.findViewById(R.id.cb_selected)
    private var rlTop: View? = itemView.findViewById(R.id.rlTop)
    /**
     * Stays null when only the primary constructor is used, and every adapter call below is
     * null-guarded, so checkbox toggles then update only the map.
     */
    private var adapter:MessageCallSecretaryAdapter? = null

    /**
     * Builds the holder with its adapter in one step, so checkbox and long-press events reach the
     * adapter from the first bind.
     */
    constructor(itemView: View, adapter: MessageCallSecretaryAdapter, context: Context) : this(itemView, context) {
        this.adapter = adapter
        mContext = context
    }

    fun setAdapter(adapter: MessageCallSecretaryAdapter) {
        this.adapter = adapter
    }

    override fun bindMessage(message: MutableMap<String, String>) {
        // Flags are compared as strings, so only the exact value "true" turns them on; a missing
        // key or "TRUE" counts as false.
        val showEdittor = "true" == message[MessageCallSecretaryAdapter.KEY_SHOW_EDITOR]
        cbSelected?.visibility = if (showEdittor) View.VISIBLE else View.GONE
        cbSelected?.isChecked = "true" == message[MessageCallSecretaryAdapter.KEY_CHECKED]
        // Cleared here because the date is added with append rather than set; without it a reused
        // row would keep the previous date in front of the new one.
        tv_date?.text = ""
        val number: String? = message.get("number")
        val imsi: String? = message.get("imsi")
        // 列表显示已存储的联系人名称
        tvContactName?.text = number
        val contactName: String? = message.get("contactName")
        val time = message.get("time")
        if (!TextUtils.isEmpty(contactName)) {
            tvContactName?.text = contactName
        }
        cbSelected?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Stores "true" or "false" as text, matching the string test used on the next
                // bind. The list is redrawn from the updated map before the adapter's callback
                // runs.
                message.put(MessageCallSecretaryAdapter.KEY_CHECKED, cbSelected!!.isChecked.toString() + "")
                adapter?.notifyDataSetChanged()
                adapter?.onCheckBoxStateChange(message)
            }
        })
        rlTop?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // performClick runs the checkbox listener above just as a direct tap would;
                // outside edit mode a tap on the row does nothing here.
                if ("true" == message[MessageCallSecretaryAdapter.KEY_SHOW_EDITOR]) {
                    cbSelected?.performClick()
                }
            }
        })
        rlTop?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // Returning true in every case consumes the long press, so no click follows it
                // even when nothing is done.
                if ((adapter != null) && ("true" != message[MessageCallSecretaryAdapter.KEY_SHOW_EDITOR])) {
                    adapter!!.onLongClick(message)
                }
                return true
            }
        })
        tvTime?.text = ""
        // A missing or non-numeric time throws here and is caught, leaving the date and tvTime
        // empty.
        try {
            val callTime = time?.toLong()
            val date = Calendar.getInstance()
            date.timeInMillis = callTime!!
            val timeStr = timeFormat2.format(date.getTime())
            if (!TextUtils.isEmpty(timeStr)) {
                tvTime?.text = timeStr
            }
            val dateStr = dateFormat.format(date.getTime())
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed to getDayOfWeek
            // for the weekday label.
            val week = date.get(Calendar.DAY_OF_WEEK)
            if (!TextUtils.isEmpty(dateStr)) {
                tv_date?.append(dateStr + " " + getDayOfWeek(week))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null part becomes the text "null" in this concatenation, e.g. number "123" with no
        // imsi gives the tag "123null".
        tvRegion?.setTag(number+imsi)
        PhoneNumberInfo.setPhoneNumberFormattingTextWatcher(tvRegion?.getContext(), tvRegion, number, imsi)
    }

    /**
     * Returns the header view that bindMessage fills with the date and weekday.
     */
    override fun getDateView():View? {
        return tv_date
    }


}
