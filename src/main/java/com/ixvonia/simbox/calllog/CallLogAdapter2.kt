package com.ixvonia.simbox.calllog

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.numbertag.NumberTagManager
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.formatFloatToTimeStr
import com.ixvonia.simbox.view.activity.ContactDetail2Activity
import java.util.HashSet

/**
 * The call log list of one card. The cursor from CallLogQueryHandler (newest first) is folded into
 * rows: consecutive calls with the same number make one row, whose callIds are the startTime
 * tokens of all its calls (what deleting a row removes). A row shows the newest call's type, time
 * and duration, and the number of calls when there are several.
 *
 * @param listType 1 for the call log tab, where each row has its details button
 */
class CallLogAdapter2(private val mContext: Context, private val callFetcher: CallFetcher, private val listType: Int) : BaseAdapter() {

    /** Asks the owner to query the calls again. */
    interface CallFetcher {
        fun fetchCalls()
    }

    interface OnCheckedListener {
        fun notifyChecked(totalCount: Int, checkedCount: Int, checkedAll: Boolean, checkedData: HashSet<Int>)
    }

    interface OnClickItemContactKeyisNullOrEmpty {
        fun onItemClick(normalizedNumber: String, number: String, countryCode: String, imsi: String, isOffline: Boolean)
    }

    /** One row: the newest call of a run of calls with one number. */
    data class Data(
            var position: Int = 0,
            var number: String? = null,
            var normalizedNumber: String? = null,
            var countryCode: String? = null,
            var imsi: String? = null,
            var token: String? = null,
            var qosId: String? = null,
            var startTime: String? = null,
            var dialStatus: Int = 0,
            var dialDuration: Float = 0f,
            var contactKey: String? = null,
            var contactName: String? = null,
            var cardName: String? = null,
            var tagName: String? = null,
            var callIds: MutableList<String>? = null
    )

    private val items = ArrayList<Data>()
    private val checked = HashSet<Int>()
    private var cursor: Cursor? = null
    private var cardState = 0
    private var selecting = false
    private var checkedListener: OnCheckedListener? = null
    private var contactKeyEmptyListener: OnClickItemContactKeyisNullOrEmpty? = null

    /** Takes the new cursor (closing the old one) and rebuilds the rows; null clears the list. */
    fun changeCursor(newCursor: Cursor?) {
        if (newCursor === cursor) return
        cursor?.let { IOUtil.closeQuietly(it) }
        cursor = newCursor
        items.clear()
        checked.clear()
        newCursor?.let { readRows(it) }
        notifyDataSetChanged()
        notifyChecked()
    }

    private fun readRows(c: Cursor) {
        val language = SimboxLanguageManager.getLangTypeUpType()
        val tags = HashMap<String, String?>()
        if (!c.moveToFirst()) return
        do {
            val number = c.str("number")
            val normalized = c.str("normalizedNumber")
            val startTime = c.str("startTime") ?: ""
            val last = items.lastOrNull()
            if (last != null && sameNumber(last, number, normalized)) {
                last.callIds!!.add(startTime)
                continue
            }
            val data = Data(
                    position = items.size,
                    number = number,
                    normalizedNumber = normalized,
                    countryCode = c.str("countryCode"),
                    imsi = c.str("imsi"),
                    token = c.str("token"),
                    qosId = c.str("qosId"),
                    startTime = startTime,
                    dialStatus = c.str("dialStatus")?.toIntOrNull() ?: 0,
                    dialDuration = c.str("duration")?.toFloatOrNull() ?: 0f,
                    contactKey = c.str("contactKey"),
                    contactName = c.str("contactName"),
                    cardName = c.str("cardName"),
                    callIds = mutableListOf(startTime))
            if (!normalized.isNullOrEmpty() && data.contactKey.isNullOrEmpty()) {
                data.tagName = tags.getOrPut(normalized) {
                    try {
                        NumberTagManager.getLocalTagNumberNameModule(normalized, language)?.tagName
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            items.add(data)
        } while (c.moveToNext())
    }

    private fun sameNumber(d: Data, number: String?, normalized: String?): Boolean =
            if (!normalized.isNullOrEmpty()) normalized == d.normalizedNumber else number == d.number

    private fun Cursor.str(column: String): String? {
        val i = getColumnIndex(column)
        return if (i < 0 || isNull(i)) null else getString(i)
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Data? = items.getOrNull(position)

    fun getItemData(position: Int): Data? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    fun getCardState(): Int = cardState

    fun setCardState(state: Int) {
        cardState = state
        notifyDataSetChanged()
    }

    fun getShowSelected(): Boolean = selecting

    /** Entering or leaving selection mode clears every check. */
    fun showSelected(show: Boolean) {
        selecting = show
        checked.clear()
        notifyDataSetChanged()
        notifyChecked()
    }

    /** Toggles the check of one row. */
    fun setChecked(position: Int) {
        if (position !in items.indices) return
        if (!checked.remove(position)) checked.add(position)
        notifyDataSetChanged()
        notifyChecked()
    }

    fun setCheckedAll(all: Boolean) {
        checked.clear()
        if (all) checked.addAll(items.indices)
        notifyDataSetChanged()
        notifyChecked()
    }

    val isAllChecked: Boolean
        get() = items.isNotEmpty() && checked.size == items.size

    /** The startTime tokens of every call in the checked rows. */
    fun getAllCheckedIds(): HashSet<String>? {
        val ids = HashSet<String>()
        for (p in checked) items.getOrNull(p)?.callIds?.let { ids.addAll(it) }
        return ids
    }

    /** Shows a card's new name on its rows. */
    fun changeSimName(imsi: String?, name: String?) {
        if (name.isNullOrEmpty() || name == "null") return
        var changed = false
        for (d in items) if (d.imsi == imsi) {
            d.cardName = name
            changed = true
        }
        if (changed) notifyDataSetChanged()
    }

    fun setOnCheckedListener(listener: OnCheckedListener) {
        checkedListener = listener
    }

    fun setOnClickItemContactKeyisNullOrEmpty(listener: OnClickItemContactKeyisNullOrEmpty) {
        contactKeyEmptyListener = listener
    }

    private fun notifyChecked() {
        checkedListener?.notifyChecked(items.size, checked.size, isAllChecked, HashSet(checked))
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.dialing_history_list_item, parent, false)
        val data = items[position]
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val title = if (data.contactName.isNullOrEmpty()) {
            if (data.number == "anonymous") mContext.getString(R.string.unknown_number) else data.number
        } else data.contactName
        val count = data.callIds?.size ?: 1
        tvName.text = if (count > 1) "$title($count)" else title
        val missed = data.dialStatus != 2 && data.dialStatus != 3
        view.findViewById<ImageView>(R.id.imgCallType).setImageResource(when (data.dialStatus) {
            2 -> R.mipmap.call_dial
            3 -> R.mipmap.receive_dial
            else -> R.mipmap.missed_dial
        })
        tvName.setTextColor(ContextCompat.getColor(mContext, if (missed) R.color.call_missed_color else R.color.default_text_color))
        view.findViewById<TextView>(R.id.tvCardName).text = data.cardName ?: ""
        view.findViewById<TextView>(R.id.tvRegion).text = data.tagName ?: (if (data.contactName.isNullOrEmpty()) "" else data.number)
        view.findViewById<TextView>(R.id.tvDialDuration).text =
                if (data.dialDuration.toLong() == 0L) mContext.getText(R.string.dial_not_connect_str)
                else formatFloatToTimeStr(data.dialDuration.toInt())
        view.findViewById<TextView>(R.id.tvTime).text = CalendarUtil.formatMsgTime(data.startTime)
        val cb = view.findViewById<CheckBox>(R.id.cbSelected)
        cb.visibility = if (selecting) View.VISIBLE else View.GONE
        cb.isChecked = checked.contains(position)
        cb.setOnClickListener { setChecked(position) }
        val details = view.findViewById<ImageView>(R.id.dialingDetails)
        details.visibility = if (listType == 1) View.VISIBLE else View.GONE
        details.setOnClickListener { onDetailsClick(data) }
        return view
    }

    /** Details: a saved contact opens its page; any other number goes to the listener. */
    private fun onDetailsClick(data: Data) {
        if (selecting) {
            setChecked(data.position)
            return
        }
        if (data.number == "anonymous") return
        val isOffline = cardState == 1
        if (data.contactKey.isNullOrEmpty()) {
            contactKeyEmptyListener?.onItemClick(data.normalizedNumber ?: "", data.number ?: "", data.countryCode ?: "",
                    data.imsi ?: "", isOffline)
        } else {
            val intent = Intent(mContext, ContactDetail2Activity::class.java)
            intent.putExtra(ContactDetail2Activity.TAGID, data.contactKey?.toIntOrNull())
            intent.putExtra("imsi", data.imsi)
            intent.putExtra("dialNumber", data.number)
            intent.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, isOffline)
            mContext.startActivity(intent)
        }
    }
}
