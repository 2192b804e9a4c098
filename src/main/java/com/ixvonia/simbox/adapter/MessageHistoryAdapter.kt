package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.ViewUtil

/**
 * Conversations of one SIM (one row per number, plus one row for the call-secretary messages,
 * businessType "6"), or the results of a message search. Rows are string maps edited in place:
 * selection flags are kept as the strings "true"/"false" like the call-history list.
 * Each row shows how many of its messages are unread, counted in the message table.
 */
class MessageHistoryAdapter(private val mContext: Context, datas: List<Map<String, String>>) : BaseAdapter() {

    private val mDatas: MutableList<Map<String, String>> = ArrayList(datas)
    private val inflater = LayoutInflater.from(mContext)
    private var showSelected = false
    private var isSearch = false
    private var searchContent: String? = null
    private var listener: OnCheckedListener? = null
    /** unread count per conversation key, filled from the database as rows are shown */
    private val unreadCounts = HashMap<String, Int>()

    interface OnCheckedListener {
        fun notifyChecked(totalCount: Int, checkedCount: Int, checkedAll: Boolean, checkedData: List<Map<String, String>>)
    }

    override fun getCount(): Int = mDatas.size

    override fun getItem(position: Int): Any = mDatas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    fun setDatas(datas: List<Map<String, String>>) {
        isSearch = false
        searchContent = null
        mDatas.clear()
        mDatas.addAll(datas)
        unreadCounts.clear()
        notifyDataSetChanged()
    }

    fun setSearchDatas(search: Boolean, content: String?, datas: List<Map<String, String>>) {
        isSearch = search
        searchContent = content
        mDatas.clear()
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(R.layout.item_message_history, parent, false)
        val map = mDatas[position]
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvUnread = view.findViewById<TextView>(R.id.tvUnreadCount)
        val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)

        val name = when {
            map["businessType"] == "6" -> mContext.getString(R.string.message_call_secretary_title)
            !map["contactName"].isNullOrEmpty() -> map["contactName"]
            map["number"] == "anonymous" -> mContext.getString(R.string.unknown_number)
            else -> map["number"]
        }
        if (isSearch) {
            ViewUtil.showTextHighlight(tvName, name, searchContent)
            ViewUtil.showTextHighlight(tvContent, map["text"], searchContent)
        } else {
            tvName.text = name
            tvContent.text = map["text"]
        }
        tvTime.text = CalendarUtil.formatMsgTime(map["time"])

        showUnread(map, tvUnread)

        cbSelected.visibility = if (map["showSelected"] == "true") View.VISIBLE else View.GONE
        cbSelected.isChecked = map["checked_true"] == "true"
        cbSelected.setOnClickListener { v ->
            (map as MutableMap)["checked_true"] = (v as CheckBox).isChecked.toString()
            notifyDataSetChanged()
            notifyChecked()
        }
        return view
    }

    private fun unreadKey(map: Map<String, String>) =
        if (map["businessType"] == "6") "6|" + map["imsi"] else map["imsi"] + "|" + map["number"]

    private fun showUnread(map: Map<String, String>, tvUnread: TextView) {
        val key = unreadKey(map)
        tvUnread.tag = key
        val known = unreadCounts[key]
        if (known != null) {
            setUnread(tvUnread, known)
            return
        }
        tvUnread.visibility = View.GONE
        val number = map["number"]
        val query = when {
            isSearch -> return
            map["businessType"] == "6" -> MessageManager.unReadCallSecretaryMessage()
            number.isNullOrEmpty() -> return
            else -> MessageManager.unReadMessageByNumber(number, map["imsi"])
        }
        query.compose(RxUtil.ioMain()).subscribe({ count ->
            unreadCounts[key] = count
            if (tvUnread.tag == key) setUnread(tvUnread, count)
        }, { it.printStackTrace() })
    }

    private fun setUnread(tvUnread: TextView, count: Int) {
        if (count > 0) {
            tvUnread.visibility = View.VISIBLE
            tvUnread.text = if (count > 99) "99+" else count.toString()
        } else {
            tvUnread.visibility = View.GONE
        }
    }

    /** Unread count of a row as last read from the database, or null before it was shown. */
    fun getUnreadCount(map: Map<String, String>): Int? = unreadCounts[unreadKey(map)]

    fun changeSimName(imsi: String?, name: String?) {
        if (name.isNullOrEmpty()) return
        for (map in mDatas) {
            if (map["imsi"] == imsi) {
                (map as MutableMap)["cardName"] = name
            }
        }
        notifyDataSetChanged()
    }

    fun getShowSelected(): Boolean = showSelected

    /**
     * Entering or leaving selection mode always clears every checked flag.
     */
    fun showSelected(show: Boolean) {
        showSelected = show
        for (map in mDatas) {
            (map as MutableMap)["showSelected"] = show.toString()
            map["checked_true"] = "false"
        }
        notifyDataSetChanged()
    }

    fun setCheckedAll(checked: Boolean) {
        for (map in mDatas) {
            (map as MutableMap)["checked_true"] = checked.toString()
        }
        notifyDataSetChanged()
        notifyChecked()
    }

    fun setChecked(map: Map<String, String>) {
        (map as MutableMap)["checked_true"] = (map["checked_true"] != "true").toString()
        notifyDataSetChanged()
        notifyChecked()
    }

    private fun notifyChecked() {
        val checked = getAllChecked()
        listener?.notifyChecked(mDatas.size, checked.size, mDatas.size == checked.size, checked)
    }

    fun getAllChecked(): List<Map<String, String>> = mDatas.filter { it["checked_true"] == "true" }

    /**
     * Removes the deleted conversations (matched by number and imsi, the call-secretary row by its
     * businessType) and leaves selection mode.
     */
    fun deleteEnd(datas: List<Map<String, String>>) {
        for (item in datas) {
            val index = mDatas.indexOfFirst {
                if (item["businessType"] == "6") it["businessType"] == "6"
                else it["number"] == item["number"] && it["imsi"] == item["imsi"]
            }
            if (index >= 0) {
                unreadCounts.remove(unreadKey(mDatas[index]))
                mDatas.removeAt(index)
            }
        }
        showSelected(false)
    }

    fun setOnCheckedListener(checkedListener: OnCheckedListener) {
        this.listener = checkedListener
    }
}
