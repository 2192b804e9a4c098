/*
 * Binds call-history rows from a database Cursor to list items and turns the row under a position
 * into a plain Data object. getView, getItemData and getCallIds all move the one shared cursor
 * with moveToPosition or moveToNext before they read columns. Columns are found by the raw alias
 * names of the generated model tables, so the query that builds the cursor must select those
 * aliases. The count, the items and the views all come from whatever cursor swapCursor last set.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.util.IsToday
import com.ixvonia.simbox.util.IsYesterday
import com.ixvonia.simbox.util.formatFloatToTimeStr
import com.ixvonia.simbox.util.milliseconds2String
import com.ixvonia.simbox.util.GeoUtil
import java.text.SimpleDateFormat

/**
 * Description: 拨号记录
 */
class DialHistoryAdapter(private val mContext: Context, internal var cursor: Cursor?) : BaseAdapter() {

    /**
     * Built once from the constructor context and reused for every inflated row.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Returns the recycled view unchanged when there is no open cursor, so no row data is bound in
     * that case.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        if (cursor == null || cursor!!.isClosed) {
            return convertView
        }
        var holder: Holder?
        val convertView = if (cursor != null && (convertView == null)) {
            val view = mInflater.inflate(R.layout.item_dial_history, parent, false)
            holder = Holder()
            holder!!.tvDialTime = view.findViewById(R.id.tvDialTime)
            holder!!.ivDialType = view.findViewById(R.id.ivDialType)
            holder!!.tvNumber = view.findViewById(R.id.tvNumber)
            holder!!.tvNumberInfo = view.findViewById(R.id.tvNumberInfo)
            holder!!.tvDialDuration = view.findViewById(R.id.tvDialDuration)
            view.tag = holder
            view;
        } else {
            // A recycled view always came from the branch above, so its tag is the Holder set
            // there.
            holder = convertView?.tag as Holder
            convertView;
        }
        // The cursor is shared, so it must be placed on this row before any column is read.
        cursor?.moveToPosition(position)

        var mNumber: String? = cursor?.getString(cursor!!.getColumnIndex(PhoneModel_Table.number.nameAlias.nameRaw()))

        var mImsi: String? = cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.imsi.nameAlias.nameRaw()))


        var mDialTime = cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.startTime.nameAlias.nameRaw()))

        // A null read throws here, so every later branch can treat the status as a plain Int.
        var mDialStatus = cursor?.getInt(cursor!!.getColumnIndex(CallLogModel_Table.dialStatus.nameAlias.nameRaw())) ?: throw NullPointerException()

        var mDialTimeDuration = cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.duration.nameAlias.nameRaw()))
        // A missing or empty start time becomes 0, so the row still binds. Any other text must
        // parse as a Long of milliseconds, or toLong throws out of getView.
        var timeStamp = if (mDialTime.isNullOrEmpty()) {
            0L;
        } else {
            mDialTime.toLong()
        }
        // The default-format string is only used to decide between today, yesterday and older. The
        // displayed text is formatted again from the raw timestamp.
        var localTime = milliseconds2String(timeStamp);
        try {

            if (IsToday(localTime)) {
                holder.tvDialTime?.setText(milliseconds2String(timeStamp, SimpleDateFormat("HH:mm")))
            } else if (IsYesterday(localTime)) {
                holder.tvDialTime?.setText(mContext.getString(R.string.yesterday) + " " + milliseconds2String(timeStamp, SimpleDateFormat("HH:mm")))
            } else {
                holder.tvDialTime?.setText(milliseconds2String(timeStamp))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {

            var phoneUtil = PhoneNumberUtil.getInstance()
            // The region for parsing comes from the row's IMSI through GeoUtil, so a number
            // without a country prefix is read as local to that SIM.
            var phone = phoneUtil.parse(mNumber, GeoUtil.getCurrentCountryIso(mContext, mImsi))
            var formattedNumber = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            holder?.tvNumber?.text = formattedNumber
            // Area and carrier are looked up from the national number and country code of the
            // parsed number, not from the raw text.
            var mAreaCode = GeoUtil.getGeo(mContext, phone.nationalNumber.toString(), phone.countryCode)
            var mCarrier = GeoUtil.getCarrier(mContext, phone.nationalNumber.toString(), phone.countryCode)

            holder?.tvNumberInfo?.text = mAreaCode + " " + mCarrier
        } catch (ex: Exception) {
            ex.printStackTrace()
            // If parsing or lookup fails, the raw number is shown and the info line is cleared, so
            // a recycled view keeps none of its old text.
            holder?.tvNumber?.text = mNumber
            holder?.tvNumberInfo?.text = ""
        }
        // Any status other than 1 to 4 changes no icon, colour or duration, so those views keep
        // what a recycled row last showed.
        when (mDialStatus) {
            // 未接
            1 -> {
                holder?.ivDialType?.setBackgroundResource(R.drawable.missed_dial)
                holder?.tvDialTime?.setTextColor(mContext.resources.getColor(R.color.color_ffec4444))
                holder?.tvDialDuration?.text = mContext.getString(R.string.missed_calls_notif_title)
                holder?.tvDialDuration?.setTextColor(mContext.resources.getColor(R.color.color_ffec4444))
            }
            // 已拨
            2 -> {
                holder?.ivDialType?.setBackgroundResource(R.drawable.call_dial)
                holder?.tvDialTime?.setTextColor(mContext.resources.getColor(R.color.color_ff333333))
                holder?.tvDialDuration?.setTextColor(mContext.resources.getColor(R.color.color_ff999999))

                // The duration column holds text that is parsed as a float and truncated. For
                // example, "65.7" gives 65, and "0.4" gives 0, which shows an empty duration.
                var duration = java.lang.Float.valueOf(mDialTimeDuration).toInt();
                if (duration == 0) {
                    holder?.tvDialDuration?.setVisibility(View.VISIBLE)
                    holder?.tvDialDuration?.text = ""
                } else {
                    holder?.tvDialDuration?.setVisibility(View.VISIBLE)
                    holder?.tvDialDuration?.text = formatFloatToTimeStr(duration)
                }
            }
            // 已接
            3 -> {
                holder?.ivDialType?.setBackgroundResource(R.drawable.receive_dial)
                holder?.tvDialTime?.setTextColor(mContext.resources.getColor(R.color.color_ff333333))
                holder?.tvDialDuration?.setTextColor(mContext.resources.getColor(R.color.color_ff999999))

                var duration = java.lang.Float.valueOf(mDialTimeDuration).toInt();
                if (duration == 0) {
                    holder?.tvDialDuration?.setVisibility(View.VISIBLE)
                    holder?.tvDialDuration?.text = ""
                } else {
                    holder?.tvDialDuration?.setVisibility(View.VISIBLE)
                    holder?.tvDialDuration?.text = formatFloatToTimeStr(duration)
                }

            }
            // 拒接
            4 -> {
                // Rejected calls reuse the received-call icon and show a fixed label instead of a
                // duration.
                holder?.ivDialType?.setBackgroundResource(R.drawable.receive_dial)
                holder?.tvDialTime?.setTextColor(mContext.resources.getColor(R.color.color_ff333333))
                holder?.tvDialDuration?.setTextColor(mContext.resources.getColor(R.color.color_ff999999))
                holder?.tvDialDuration?.text = mContext.getString(R.string.reject_calls_notif_title)
            }
        }
        return convertView
    }

    /**
     * Returns null when the cursor is missing or closed, so callers must handle null.
     */
    override fun getItem(position: Int): Data? {
        return if (cursor == null || cursor?.isClosed!!) {
            null
        } else getItemData(position)
    }

    /**
     * Unlike getItem, this does not check whether the cursor is closed.
     */
    fun getItemData(position: Int): Data {
        cursor?.moveToPosition(position)
        val dat = Data()
        // Contact key and name may be absent from the query. A column index of -1 yields an empty
        // string in place of a read.
        var contactKey = if (cursor != null && cursor?.getColumnIndex(ContactModel_Table.contactKey.nameAlias
                .nameRaw()) == -1) "" else cursor?.getString(cursor!!
                .getColumnIndex(ContactModel_Table.contactKey.nameAlias.nameRaw()))

        var startTime = cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.startTime.nameAlias.nameRaw()))

        var contactName = if (cursor != null && cursor?.getColumnIndex(ContactModel_Table.contactName.nameAlias.nameRaw()) == -1) "" else cursor?.getString(cursor!!.getColumnIndex(ContactModel_Table.contactName.nameAlias.nameRaw()))

        var number = cursor?.getString(cursor!!.getColumnIndex(PhoneModel_Table.number.nameAlias.nameRaw()))

        // The IMSI here is read through the card-contact table alias, while getView reads it
        // through the call-log alias.
        var mImsi = cursor?.getString(cursor!!.getColumnIndex(CardContactModel_Table.imsi.nameAlias.nameRaw()))

        var mToken = cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.token.nameAlias.nameRaw()))

        var dialStatus = cursor?.getInt(cursor!!.getColumnIndex(CallLogModel_Table.dialStatus.nameAlias.nameRaw()))

        // Float.valueOf throws on null or non-numeric text, so every row needs a parseable
        // duration. It is truncated to whole units below.
        var mDuration = java.lang.Float.valueOf(cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.duration.nameAlias.nameRaw())))

        var mQosId = cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.qosId.nameAlias.nameRaw()))

        val duration = mDuration.toInt();
        dat.contactKey = contactKey;
        dat.contactName = contactName;
        dat.imsi = mImsi
        dat.number = number;
        dat.startTime = startTime;
        dat.token = mToken
        dat.dialStatus = dialStatus;
        dat.dialDuration = duration;
        dat.qosId = mQosId;
        return dat;
    }

    override fun getCount(): Int {
        // Zero rows are reported while the cursor is absent or closed, which matches getView
        // returning early.
        return if (cursor == null || cursor?.isClosed!!) 0 else this.cursor?.getCount()!!
    }

    override fun getItemId(position: Int): Long {
        // Row ids are only positions, so they change whenever the cursor contents shift.
        return position.toLong()
    }

    /**
     * Caches the row's child views so getView does not call findViewById for a recycled row.
     */
    inner class Holder {
        var tvDialTime: TextView? = null
        var ivDialType: ImageView? = null
        var tvNumber: TextView? = null
        var tvNumberInfo: TextView? = null
        var tvDialDuration: TextView? = null
    }

    /**
     * A detached copy of one row, so callers can keep it after the cursor moves or closes.
     */
    class Data {
        var contactKey: String? = null

        /**
         * 联系人昵称
         */
        var contactName: String? = null

        /**
         * 开始通话时间，用于显示时间
         */
        var startTime: String? = null

        /**
         * 通话号码
         */
        var number: String? = null

        /**
         * 当前使用sim卡的 imsi
         */
        var imsi: String? = null

        var token: String? = null

        /**
         * 拨号记录类型
         */
        var dialStatus: Int? = null

        /**
         * Whole units after truncating the stored float.
         */
        var dialDuration: Int = 0

        var qosId: String? = null

    }

    //收集所有通话记录的开始时间
    fun getCallIds(): HashSet<String> {
        // The set is sized from the current count and returned empty when there is no open cursor.
        var callIds = HashSet<String>(count)
        if (cursor == null || cursor?.isClosed!!) {
            return callIds;
        }
        // Walks the rows from the first one with moveToNext, leaving the shared cursor moved. A
        // null start time throws, and repeated start times collapse into one entry.
        cursor?.moveToPosition(0)
        for (i in 0 until getCount()) {
            val startTime = cursor?.getString(cursor!!.getColumnIndex(CallLogModel_Table.startTime.nameAlias.nameRaw())) ?: throw NullPointerException()
            callIds.add(startTime)
            cursor?.moveToNext()
        }
        return callIds
    }


    /**
     * Only replaces the reference. The old cursor is not closed here, and the list is not told to
     * refresh, so callers must do both themselves.
     */
    fun swapCursor(cursor: Cursor?) {
        this.cursor = cursor;
    }

}
