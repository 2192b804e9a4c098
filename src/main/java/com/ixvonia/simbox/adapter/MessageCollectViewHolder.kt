/*
 * Shows one collected message in a list row: its time, content and the contact it came from.
 * bindView formats the time relative to today and sets empty text for null fields.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.model.MessageCollectItem
import com.ixvonia.simbox.util.IsToday
import com.ixvonia.simbox.util.IsYesterday
import com.ixvonia.simbox.util.milliseconds2String
import java.text.SimpleDateFormat

class MessageCollectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val time = itemView.findViewById<TextView>(R.id.time)
    private val content = itemView.findViewById<TextView>(R.id.content)
    private val fromContact = itemView.findViewById<TextView>(R.id.fromContact)

    fun bindView(mContext:Context,item: MessageCollectItem?,position: Int) {

        // A null item or null time gives an empty string, so the time text is cleared.
        var timeStr = item?.time ?:""
        if(!TextUtils.isEmpty(timeStr)){
            try {
                // time holds epoch milliseconds as text; a non-numeric value throws here, is
                // caught below, and leaves the time text unchanged.
                val timeLong = timeStr.toLong()
                val timeString = milliseconds2String(timeLong)

                // Today shows only HH:mm, yesterday adds the localized yesterday label before
                // HH:mm, and anything older uses milliseconds2String's default format.
                if(IsToday(timeString)){//今天 10:50 || 18:25
                    time?.text = milliseconds2String(timeLong,SimpleDateFormat("HH:mm"))
                }else if(IsYesterday(timeString)){//昨天 10:06
                    time?.text = mContext.getString(R.string.yesterday)+" "+milliseconds2String(timeLong,SimpleDateFormat("HH:mm"))
                }else{//时间
                    time?.text = milliseconds2String(timeLong)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }else{
            time?.text = ""
        }

        content?.text = item?.content ?:""
        // The sender label shows only when from is non-null; otherwise the text is cleared so a
        // reused row does not keep an earlier sender.
        if(item != null && item.from != null){
            fromContact?.text = "${mContext.getString(R.string.come_from)} ${item?.from}"
        }else{
            fromContact?.text = ""
        }

    }
}
