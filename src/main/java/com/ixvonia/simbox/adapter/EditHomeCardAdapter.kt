/*
 * Shows SIM card records in a RecyclerView, one row per CardInfoModel, with the card name, the
 * last four digits of its phone number and a one-based slot label. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder. Taps go to a listener the caller registers
 * with setOnItemClickListener, and taps do nothing while none is set.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CardInfoModel

class EditHomeCardAdapter(private val mContantList: List<CardInfoModel>?, private val mContext: Context) : RecyclerView.Adapter<EditHomeCardAdapter.ViewHolder>() {
    private var mOnItemClickListener: OnItemClickListener? = null
    private val mInflater: LayoutInflater
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is only indexed here after getItemCount returned a positive count, which needs
        // the list to be non-null.
        val cardInfoModel = mContantList!![position]
        holder.mLLSimCardItem.visibility = View.VISIBLE
        holder.mDeviceName.visibility = View.GONE
        val cardInfo = cardInfoModel.phone.toString()
        if (cardInfo != null && !TextUtils.isEmpty(cardInfo) && cardInfo.length > 4) {
            val lastFourChars = cardInfo.substring(cardInfo.length - 4, cardInfo.length)
            holder.tvCardName.text = cardInfoModel.cardName + "　(" + lastFourChars + ")"
        } else {
            holder.tvCardName.text = cardInfoModel.cardName
        }
        var slot = ""
        holder.tvSlot.text = cardInfoModel.slotNo
        val slotNo = cardInfoModel.slotNo
        if (slotNo != null) {
            // Maps the zero-based slot number to the label shown: "0" shows 1, "1" shows 2 and "2"
            // shows 3. Any other value, or a null slot, shows 4.
            when (slotNo) {
                "0" -> {
                    slot = "1"
                }
                "1" -> {
                    slot = "2"
                }
                "2" -> {
                    slot = "3"
                }
                else -> {
                    slot = "4"
                }
            }
        } else {
            slot = "4"
        }
        holder.tvSlot.text = slot
        // The position is captured when the row is bound and passed to the listener's onClick.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if(mOnItemClickListener !=null){
                    mOnItemClickListener?.run {  onClick(position)
                    }
                }
            }
        })
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.item_edit_homecard, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null or empty list yields zero rows.
        return if (mContantList != null && !mContantList.isEmpty()) {
            mContantList.size
        } else {
            0
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSlot: TextView
        val mDeviceName: TextView
        val tvCardName: TextView
        val ivDelCard: ImageView
        val mLLSimCardItem: LinearLayout

        init {
            // Each lookup is asserted non-null, so a layout missing one of these ids fails as soon
            // as the holder is built.
            tvSlot = itemView.findViewById<TextView>(R.id.tvSlot)!!
            mDeviceName = itemView.findViewById<TextView>(R.id.mDeviceName)!!
            tvCardName = itemView.findViewById<TextView>(R.id.tvCardName)!!
            ivDelCard = itemView.findViewById<ImageView>(R.id.ivDelCard)!!
            mLLSimCardItem = itemView.findViewById<LinearLayout>(R.id.mLLSimCardItem)!!
        }

    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onLongClick(position: Int)
    }

    init {
        mInflater = LayoutInflater.from(mContext)
    }
}
