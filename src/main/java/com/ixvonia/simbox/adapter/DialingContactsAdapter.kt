/*
 * Shows dialer search results from a database cursor as list rows, highlighting the part of each
 * name or number that matches the query. The list calls getCount and then getView for each row.
 * getView takes a Data snapshot through getItem, which moves the shared cursor to that row and
 * copies its columns. Named rows go through pinyin parsing, then T9 and then QWERTY matching
 * against searchStr, so the highlight follows the matched keyword. Rows without a name show the
 * number and pass the query, both numbers and both views to YellowPageInfo. swapCursor only
 * replaces the reference, so the caller must call notifyDataSetChanged for the list to refresh.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.database.Cursor
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pinyinsearch.util.PinyinUtil
import com.pinyinsearch.util.QwertyUtil
import com.pinyinsearch.util.T9Util
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.T9Contact
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.enums.SearchByType
import com.ixvonia.simbox.util.ViewUtil
import com.ixvonia.simbox.util.YellowPageInfo

/**
 * The cursor may be null or closed at any time; every read path checks for both and then treats
 * the list as empty.
 */
class DialingContactsAdapter(internal var mContext: Context,
                             internal var cursor: Cursor?) : BaseAdapter() {
    /**
     * Set once in init from the context's layout inflater service and used only to inflate
     * item_dialing_contact rows.
     */
    internal var inflater: LayoutInflater
    /**
     * Current query used for all highlighting; its setter is internal, and a null value is passed
     * on unchanged to ViewUtil and the matchers.
     */
    var searchStr: String? = null
        internal set
    private var mHighLightBuffer: SpannableStringBuilder
    private val imsi: String? = null

    init {
        inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mHighLightBuffer = SpannableStringBuilder()
    }

    /**
     * The id is just the position, so ids are not stable across cursor swaps.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        // With no usable cursor the recycled view, which may be null, is returned with whatever
        // text it already had.
        val cursor = cursor ?: return convertView
        if (cursor!!.isClosed) {
            return convertView
        }
        val holder: Holder
        // A new row is inflated once and its two TextViews are cached in the tag; recycled rows
        // reuse that holder, which is why every branch below sets both text fields.
        if (null == convertView) {
            convertView = inflater!!.inflate(R.layout.item_dialing_contact, parent, false)
            holder = Holder()
            holder.tvName = convertView!!.findViewById<View>(R.id.tvName) as TextView
            holder.tvDec = convertView.findViewById<View>(R.id.tvDec) as TextView
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as Holder
        }
        // getItem repositions the shared cursor, so this snapshot is taken before anything else
        // can move it.
        val cursorData = getItem(position)
        val contactName = if (cursorData != null) cursorData.contactName else null
        val number = if (cursorData != null) cursorData.number else null
        if (contactName != null && !TextUtils.isEmpty(contactName)) {
            // The name is wrapped in a pinyin search unit and parsed; if there is no unit or no
            // sort key, the raw searchStr is highlighted instead.
            val contactEntity = ContactEntity(contactName)
            PinyinUtil.parse(contactEntity.getNamePinyinSearchUnit())
            if (contactEntity.getNamePinyinSearchUnit() == null || PinyinUtil.getSortKey(contactEntity.getNamePinyinSearchUnit()) == null) {
                ViewUtil.showTextHighlight(holder.tvName, contactName, searchStr)
            } else if (true == T9Util.match(contactEntity.getNamePinyinSearchUnit(), searchStr)) {
                contactEntity.setSearchByType(SearchByType.SearchByName)
                contactEntity.setMatchKeywords(contactEntity.getNamePinyinSearchUnit().getMatchKeyword().toString())
                ViewUtil.showTextHighlight(holder.tvName, contactName, contactEntity.getMatchKeywords().toString())
            } else if (true == QwertyUtil.match(contactEntity.getNamePinyinSearchUnit(), searchStr)) {
                contactEntity.setSearchByType(SearchByType.SearchByName)
                contactEntity.setMatchKeywords(contactEntity.getNamePinyinSearchUnit().getMatchKeyword().toString())
                ViewUtil.showTextHighlight(holder.tvName, contactName, contactEntity.getMatchKeywords().toString())
            } else {
                ViewUtil.showTextHighlight(holder.tvName, contactName, searchStr)
            }
            // The number line always highlights the raw query, because the pinyin matching applies
            // only to names.
            if (number != null) {
                ViewUtil.showTextHighlight(holder.tvDec, number, searchStr)
            } else {
                holder.tvDec?.setText("")
            }
        } else {
            // Without a name the number takes the main line, and the secondary line is cleared.
            if (number != null) {
                ViewUtil.showTextHighlight(holder.tvName, number, searchStr)
            } else {
                holder.tvName?.setText("")
            }
            holder.tvDec?.setText("")
            // The normalized number is kept as the tag on both views before they are handed to
            // YellowPageInfo with the raw and normalized numbers.
            holder.tvName?.setTag(cursorData?.normalizedNumber)
            holder.tvDec?.setTag(if (cursorData != null) cursorData.normalizedNumber else null)
            YellowPageInfo.getInstance().setPhoneNumberFormattingTextWatcher(searchStr,
                    cursorData?.number,
                    cursorData?.normalizedNumber,
                    holder.tvName, holder.tvDec)
        }

        return convertView
    }


    /**
     * Moves the cursor to the row and copies five columns, looked up by their raw alias names. The
     * cursor must be non-null here because the !! throws otherwise; getItem checks this first. It
     * does not check the result of moveToPosition.
     */
    fun getItemData(position: Int): Data {
        cursor?.moveToPosition(position)
        val data = Data()
        val contactName: String?
        val contactKey: String?
        val number: String?
        var imsi: String? = ""
        val normalizeNumber: String?
        // Without the prefix column the imsi column may be missing as well
        if (cursor!!.getColumnIndex(ContactModel_Table.prefix.nameAlias.nameRaw()) != -1) {
            contactName = cursor?.getString(cursor!!.getColumnIndex(ContactModel_Table.contactName.nameAlias.nameRaw()))
            contactKey = cursor?.getString(cursor!!.getColumnIndex(ContactModel_Table.contactKey.nameAlias.nameRaw()))
            number = cursor?.getString(cursor!!.getColumnIndex(PhoneModel_Table.number.nameAlias.nameRaw()))
            imsi = cursor?.getString(cursor!!.getColumnIndex(CardContactModel_Table.imsi.nameAlias.nameRaw()))
            normalizeNumber = cursor?.getString(cursor!!.getColumnIndex(PhoneModel_Table.normalizedNumber.nameAlias.nameRaw()))

        } else {
            contactName = cursor?.getString(cursor!!.getColumnIndex(ContactModel_Table.contactName.nameAlias.nameRaw()))
            contactKey = cursor?.getString(cursor!!.getColumnIndex(ContactModel_Table.contactKey.nameAlias.nameRaw()))
            number = cursor?.getString(cursor!!.getColumnIndex(PhoneModel_Table.number.nameAlias.nameRaw()))
            imsi = if (cursor?.getColumnIndex(CardContactModel_Table.imsi.nameAlias.nameRaw()) == -1) "" else cursor?.getString(cursor!!.getColumnIndex(CardContactModel_Table.imsi.nameAlias.nameRaw()))
            normalizeNumber = cursor?.getString(cursor!!.getColumnIndex(PhoneModel_Table.normalizedNumber.nameAlias.nameRaw()))
        }
        data.contactName = contactName
        data.contactKey = contactKey
        data.number = number
        data.imsi = imsi
        data.normalizedNumber = normalizeNumber
        return data
    }

    /**
     * Returns null for a null or closed cursor; getView handles a null result by treating every
     * field as absent.
     */
    override fun getItem(position: Int): Data? {

        if (cursor == null || cursor!!.isClosed) {
            return null
        }
        return getItemData(position)
    }

    /**
     * A null or closed cursor counts as zero rows, so the list shows nothing rather than reading
     * from it.
     */
    override fun getCount(): Int {
        return if (cursor == null || cursor!!.isClosed) {
            0
        } else cursor!!.count

    }

    /**
     * Neither closes the previous cursor nor notifies the list; the caller handles both.
     */
    fun swapCursor(cursor: Cursor?) {
        this.cursor = cursor
    }

    /**
     * Caches the two row views so getView does not call findViewById on recycled rows.
     */
    inner class Holder {
        var tvName: TextView? = null
        var tvDec: TextView? = null

    }

    /**
     * A plain copy of one cursor row, so row binding never needs the cursor to stay positioned.
     */
    class Data {
        var contactName: String? = null
        var contactKey: String? = null
        var number: String? = null
        var imsi: String? = null
        var normalizedNumber: String? = null
    }

    private fun setSpannableText(str: String?, highlightStr: String?, tv: TextView?) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(highlightStr)) return
        val index = str!!.indexOf(highlightStr!!)
        if (index == -1) return
        val ss = SpannableString(str)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue_text_color)), index, index + highlightStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv?.setText(ss)
    }

    private fun getHighLightStr(contact: T9Contact, searchStr: String?): String {
        var pinyin = ""

        val headPin = searchStr!!.length
        // Each search char is looked up after the position of the previous match
        var start = 0
        for (i in 0 until headPin) {
            var index = ""
            val tmpArr = contact.firstCharSpell
            val arrLen = tmpArr.length
            var next = start
            for (j in start until arrLen) {
                if (searchStr[i].toString() + "" == tmpArr[j].toString() + "") {
                    index += j
                    if (index.length <= 1) {
                        next = j + 1
                        pinyin += index
                    }
                }
            }
            start = next


        }
        //hanzi
        var hanzi = ""
        val hanziArr = contact.name
        val hanziLen = hanziArr.length
        for (i in 0 until hanziLen) {
            for (j in 0 until pinyin.length) {
                if (i == (pinyin[j].toString() + "").toInt()) {
                    hanzi += hanziArr[i]


                }
            }


        }
        return hanzi
    }
}
