/*
 * Fills each row of the intercepted-message group list from a QueryInterceptionMessageGroupModel.
 * convert builds the title from the contact name, or else from the number formatted with
 * libphonenumber in national style, then fills in the time, the trimmed message text and a
 * card-tail label. The label is built from the last four characters of the model's phone field.
 * setDataes swaps the list the binding reads from.
 */
package com.ixvonia.simbox.business.interception.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionMessageGroupModel
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.YellowPageInfo

class InterceptionMessageAdapter(val context:Context?):BaseQuickAdapter<QueryInterceptionMessageGroupModel, BaseViewHolder>(R.layout.adapter_interception_message_item) {


    /**
     * Both values must parse as numbers; a null or non-numeric code or number throws and is
     * caught, and the row then shows the stored number unformatted.
     */
    override fun convert(helper: BaseViewHolder, item: QueryInterceptionMessageGroupModel){
        val phoneNumber = Phonenumber.PhoneNumber()
        var parsed = true
        try {
            // A PhoneNumber needs both a numeric country code and a national number, so either
            // value failing to parse clears the parsed flag.
            phoneNumber.countryCode = item.countryCode!!.toInt()
            phoneNumber.nationalNumber = item.number!!.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            parsed = false
        }

      if (item.number == "anonymous") {
           helper.setText(R.id.tv_interception_message_item_title,mContext.resources.getString(R.string.unknown_number))
        }
        var formattedNumber =
            if (!parsed) item.number else PhoneNumberUtil.getInstance()
                .format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        // An "anonymous" number skips the formatted digits and uses the unknown-number string, so
        // the title shows that string when there is no contact name.
        if (item.number == "anonymous") {
            formattedNumber = mContext.resources.getString(R.string.unknown_number)
        }
        val contactName = item.contactName
        // Only rows without a contact name get the view tag and the YellowPageInfo watcher on the
        // title; named rows just show the name.
        if (contactName.isNullOrEmpty()) {
            helper.setText(R.id.tv_interception_message_item_title, formattedNumber)
            (helper.getView<View>(R.id.tv_interception_message_item_title) as TextView).tag = item.normalizedNumber
            YellowPageInfo.getInstance().setPhoneNumberFormattingTextWatcher(
                item.normalizedNumber,
                helper.getView<View>(R.id.tv_interception_message_item_title) as TextView,
                null
            )
        } else {
            helper.setText(R.id.tv_interception_message_item_title, item.contactName)
        }
        // A null time throws here, so every group row needs a timestamp.
        helper.setText(R.id.tv_interception_message_item_time, CalendarUtil.formatMsgTime(item.time!!))
        helper.setText(R.id.tv_interception_message_item_content,item.text?.trim()?.toString())
        val tvCardTail = helper.getView<TextView>(R.id.tv_interception_message_item_cardtailnumber)
        if (item.phone.isNullOrBlank()){
            tvCardTail.visibility = View.GONE
        }else{
            tvCardTail.visibility = View.VISIBLE
            val length = item.phone!!.length
            // For a phone of "13812345678" (length 11), substring(7, 11) gives "5678". A phone of
            // four characters or fewer is shown whole.
            if (length > 4) {
                tvCardTail.text =
                    mContext.getString(
                        R.string.card_tail_number,
                        item.phone?.substring(length - 4, length)
                    )
            }else{
                tvCardTail.text =
                    mContext.getString(
                        R.string.card_tail_number,
                        item.phone
                    )
            }
        }

    }
    /**
     * The list reference is replaced without any notify call, so the caller must refresh the
     * adapter before the rows change.
     */
    fun setDataes(dataes:List<QueryInterceptionMessageGroupModel>){
        mData =dataes
    }

}
