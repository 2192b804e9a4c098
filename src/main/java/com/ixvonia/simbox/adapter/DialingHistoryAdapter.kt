/*
 * Binds call-history rows, each a string map, into list item views and runs a multi-select mode
 * over them. convert fills one row's name, card name, duration, call-type icon and colour, region
 * and time, and wires its details icon and checkbox. Selection state is stored inside the row maps
 * under the "showSelected" and "checked_true" keys, so rows are cast to MutableMap and must really
 * be mutable at runtime. Each change to those keys redraws the list, and checkbox changes also
 * report totals to the OnCheckedListener through notifyChecked.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.NumberUtil
import com.ixvonia.simbox.util.PhoneNumberInfo
import com.ixvonia.simbox.util.formatFloatToTimeStr
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity
import com.ixvonia.simbox.view.activity.ContactDetail2Activity

class DialingHistoryAdapter(mContext: Context, layoutId: Int, mInflater: LayoutInflater, mDatas: List<Map<String, String>>) : CommonAdapter<Map<String, String>>(mContext, layoutId, mInflater, mDatas) {

    /**
     * Uses the dialing_history_list_item layout and an inflater taken from the context.
     */
    constructor(mContext: Context, mDatas: List<Map<String, String>>) : this(mContext, R.layout.dialing_history_list_item, LayoutInflater.from(mContext), mDatas)

    /**
     * When true, tapping the details icon toggles the row's checkbox instead of opening a contact
     * screen; showSelected() and deleteEnd set it.
     */
    var showSelected = false

    /**
     * Stored by setDatas and passed to PhoneNumberInfo for every row bound afterwards.
     */
    private var imsi: String? = null //用于号码格式化

    interface OnCheckedListener {
        /**
         * With an empty list both counts are 0, so checkedAll arrives as true.
         */
        fun notifyChecked(totalCount: Int, checkedCount: Int, checkedAll: Boolean, checkedData: List<Map<String, String>>)
    }

    var listener: OnCheckedListener? = null

    /**
     * The list is refilled in place, and imsi is stored before the redraw so rebound rows use the
     * new value.
     */
    fun setDatas(datas: List<Map<String, String>>,imsi:String?) {
        mDatas.clear()
        this.imsi = imsi
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder?, map: Map<String, String>?) {

        // A null row map throws NullPointerException before anything is bound.
        if (map == null) throw NullPointerException()

        // A null or empty contact name falls back to showing the raw number.
        if (map["contactName"].isNullOrEmpty()) {
            holder?.convertView?.findViewById<TextView>(R.id.tvName)?.text = map["number"]
        } else {
            holder?.convertView?.findViewById<TextView>(R.id.tvName)?.text = map["contactName"]
        }

        val cardName = map["cardName"]
        if (cardName.isNullOrEmpty()) {
            holder?.convertView?.findViewById<TextView>(R.id.tvCardName)?.text = ""
        } else {
            holder?.convertView?.findViewById<TextView>(R.id.tvCardName)?.text = map["cardName"]
        }
        // duration must be present and numeric, or this throws; "12.7" shows as 12 seconds, while
        // "0.9" truncates to 0 and shows the not-connected text.
        val duration = map["duration"]!!.toDouble()
        if (duration.toLong() == 0L) {
            holder?.convertView?.findViewById<TextView>(R.id.tvDialDuration)?.text=mContext.getText(R.string.dial_not_connect_str)
        } else {
            holder?.convertView?.findViewById<TextView>(R.id.tvDialDuration)?.text=formatFloatToTimeStr(duration.toInt())
        }
        // Any dialStatus other than "1", "2" or "3" gets the same missed-call styling as "1", but
        // without the missed-call count lookup.
        when (map["dialStatus"]) {
            "1" -> {
                holder?.convertView?.findViewById<ImageView>(R.id.imgCallType)?.setImageResource(R.mipmap.missed_dial)
                holder?.convertView?.findViewById<TextView>(R.id.tvName)?.setTextColor(ContextCompat.getColor(mContext, R.color.call_missed_color))
                // Receives the name just written to tvName, so this call must follow the name
                // binding above; number must be non-null.
                NumberUtil.queryMissCallCount(map["number"]!!, map["contactKey"], holder?.convertView?.findViewById<TextView>(R.id.tvName)?.text.toString(), holder?.convertView?.findViewById(R.id.tvName))
            }
            "2" -> {
                holder?.convertView?.findViewById<ImageView>(R.id.imgCallType)?.setImageResource(R.mipmap.call_dial)
                holder?.convertView?.findViewById<TextView>(R.id.tvName)?.setTextColor(ContextCompat.getColor(mContext, R.color.default_text_color))
            }
            "3" -> {
                holder?.convertView?.findViewById<ImageView>(R.id.imgCallType)?.setImageResource(R.mipmap.receive_dial)
                holder?.convertView?.findViewById<TextView>(R.id.tvName)?.setTextColor(ContextCompat.getColor(mContext, R.color.default_text_color))
            }
            else -> {
                holder?.convertView?.findViewById<ImageView>(R.id.imgCallType)?.setImageResource(R.mipmap.missed_dial)
                holder?.convertView?.findViewById<TextView>(R.id.tvName)?.setTextColor(ContextCompat.getColor(mContext, R.color.call_missed_color))
            }
        }
        PhoneNumberInfo.setPhoneNumberFormattingTextWatcher(holder?.convertView?.findViewById<TextView>(R.id.tvRegion)?.context, holder?.convertView?.findViewById(R.id.tvRegion),map["number"],imsi)
        holder?.convertView?.findViewById<TextView>(R.id.tvTime)?.text = CalendarUtil.formatMsgTime(map["startTime"])
        // Checkbox visibility comes from each row's own "showSelected" entry, not from the adapter
        // field.
        if (map["showSelected"] == "true") {
            holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.visibility = View.VISIBLE
        } else {
            holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.visibility = View.GONE
        }
        // Each bind overwrites the checkbox's state with the row's stored value.
        holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.isChecked = map["checked_true"] == "true"
        // Only cardStatus "1" counts as offline; the flag is forwarded to whichever screen opens.
        val isOffline = map["cardStatus"] == "1"
        holder?.convertView?.findViewById<ImageView>(R.id.dialingDetails)?.setOnClickListener {
            if (showSelected) {
                holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.performClick()
            } else {
                // Rows without a contactKey open the add-contact screen; otherwise contactKey is
                // parsed with toInt, which throws for non-numeric text.
                if (map["contactKey"].isNullOrEmpty()) {
                    val intent = Intent(mContext, AddContactByPhoneActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("number", map["number"])
                    bundle.putString("imsi", map["imsi"])
                    bundle.putBoolean("isOffline", isOffline)
                    bundle.putString("countryCode", map["countryCode"])
                    intent.putExtra("AddContactByPhoneActivity", bundle)
                    mContext?.startActivity(intent)
                } else {
                    val intent = Intent(mContext, ContactDetail2Activity::class.java)
                    intent.putExtra(ContactDetail2Activity.TAGID, (map["contactKey"]?.toInt()))
                    intent.putExtra("imsi", map["imsi"])
                    intent.putExtra("dialNumber",map["number"])
                    intent.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD,isOffline)
                    mContext?.startActivity(intent)
                }
            }
        }

        // Writes the new checkbox state into the row map, then redraws and reports the new totals.
        holder?.convertView?.findViewById<CheckBox>(R.id.cbSelected)?.setOnClickListener { v ->
            (map as MutableMap<String, String>)["checked_true"] = ((v as CheckBox).isChecked).toString() + ""
            notifyDataSetChanged()
            notifyChecked()
        }
    }

    /**
     * Renames every row whose imsi matches; a null or empty name changes nothing, and the list
     * redraws once per matched row.
     */
    fun changeSimName(imsi:String?,name: String?) {
        for (i in mDatas.indices) {
            if(mDatas[i]["imsi"] == imsi) {
                if (!name.isNullOrEmpty()){
                    (mDatas[i] as MutableMap<String, String>)["cardName"] = name!!
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Sets cardStatus on every row to the given value's string form; null becomes "null", which
     * convert treats as not offline.
     */
    fun changeSimName(cardStatus: Int?) {
        for (i in mDatas.indices) {
            (mDatas[i] as MutableMap<String, String>)["cardStatus"] =cardStatus.toString()
            notifyDataSetChanged()
        }
    }


    /**
     * Entering or leaving selection mode also clears every check; the listener is not notified
     * here.
     */
    fun showSelected(show: Boolean) {
        this.showSelected = show
        for (i in mDatas.indices) {
            (mDatas[i] as MutableMap<String, String>)["showSelected"] = show.toString() + ""
            (mDatas[i] as MutableMap<String, String>)["checked_true"] = "false"
        }
        notifyDataSetChanged()
    }

    /**
     * Sets every row's check to the same value, then redraws and reports.
     */
    fun setCheckedAll(checked: Boolean) {
        for (i in mDatas.indices) {
            (mDatas[i] as MutableMap<String, String>)["checked_true"] = "" + checked
        }
        notifyDataSetChanged()
        notifyChecked()
    }

    /**
     * Toggles one row: any value other than "true", including a missing one, becomes "true".
     */
    fun setChecked(map: Map<String, String>) {
        val checkedTrue = map["checked_true"]
        val isChecked = checkedTrue != "true"
        (map as MutableMap<String, String>)["checked_true"] = isChecked.toString() + ""
        notifyDataSetChanged()
        notifyChecked()
    }

    private fun notifyChecked() {
        // Example: 5 rows with 2 checked gives notifyChecked(5, 2, false, those two maps).
        val allChecked = getAllChecked()
        if (listener != null) {
            listener!!.notifyChecked(mDatas.size, allChecked.size, mDatas.size == allChecked.size, allChecked)
        }
    }

    /**
     * Builds a new list of the row maps marked "true", keeping list order.
     */
    fun getAllChecked(): List<Map<String, String>> {
        val chooseMaps = ArrayList<Map<String, String>>()
        for (map in mDatas) {
            if (map["checked_true"] == "true") {
                chooseMaps.add(map)
            }
        }
        return chooseMaps
    }

    /**
     * For each given row, removes the first row in the list with the same token; rows with no
     * match are skipped, and a null token matches the first row lacking one.
     */
    fun deleteEnd(datas: List<Map<String, String>>) {
        showSelected = false
        for (i in datas.indices) {
            val token = datas[i]["token"]
            var index = -1
            for (j in mDatas.indices) {
                if (token == mDatas[j]["token"]) {
                    index = j
                    break
                }
            }
            if (index >= 0) {
                mDatas.removeAt(index)
            }
        }
        // Clears the selection flags on the remaining rows and redraws them.
        showSelected(false)
    }

    fun setOnCheckedListener(checkedListener: OnCheckedListener) {
        this.listener = checkedListener
    }

}
