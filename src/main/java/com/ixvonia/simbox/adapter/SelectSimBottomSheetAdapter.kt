/*
 * Binds a mixed list of DeviceModel and CardInfoModel items to rows of a bottom-sheet SIM picker,
 * choosing what each row shows by the item's runtime type. Card rows show the card name with a
 * phone suffix, a checkbox taken from isChecked and a 1-based row number, and they pass taps to
 * the registered OnItemClickListener as the row position. Device rows hide both the card block and
 * the device name. A null list counts as zero rows.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel

class SelectSimBottomSheetAdapter (
    private val mContantList: List<Any>?,
    private val mContext: Context
) : RecyclerView.Adapter<SelectSimBottomSheetAdapter.ViewHolder>() {
    private val mInflater = LayoutInflater.from(mContext)
    /**
     * Optional listener; while it is null, taps on card rows do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onLongClick(position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion holds because getItemCount returns 0 for a null list, so this
        // method is never called in that case.
        val tempBean = mContantList!![position]
        if (tempBean != null) {
            // Both views are set to GONE here, so the device name text is assigned but not
            // displayed.
            if (tempBean is DeviceModel) {
                holder.mLLSimCardItem.visibility = View.GONE
                holder.mDeviceName.visibility = View.GONE
                holder.mDeviceName.text = tempBean.deviceName
            }
            if (tempBean is CardInfoModel) {
                holder.mLLSimCardItem.visibility = View.VISIBLE
                holder.mDeviceName.visibility = View.GONE
                // Show the last four digits of the phone number only when it is long enough
                val phone = tempBean.phone.toString()
                // Example: phone "13800001234" has length 11, substring(7) gives "1234", and the
                // text becomes the card name, a full-width space and "(1234)"; a four-character
                // phone falls through to the plain name.
                if (!TextUtils.isEmpty(phone) && phone.length > 4) {
                    holder.tvCardName.text = tempBean.cardName+"　("+ phone.substring(phone.length-4)+")"
                } else {
                    holder.tvCardName.text = tempBean.cardName
                }
                holder.tvSlot.text = tempBean.slotNo
                when(tempBean.slotNo) {
                    "0" -> {
                    }

                    "1" -> {
                    }

                    "2" -> {
                    }
                }
                holder.cbSelected.isChecked = tempBean.isChecked
                // This replaces the slot number set above, so the label shows the 1-based row
                // index, for example position 0 shows "1".
                holder.tvSlot.setText((position + 1).toString() + "")
                // The listener captures the position from bind time, so the index it reports is
                // only current until the list shifts without a rebind.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onClick(position)
                        }
                    }
                })
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mInflater.inflate(R.layout.item_bottomsheetdialog_selectsimcard, parent, false))
    }

    override fun getItemCount(): Int {
        // Returns 0 for both a null list and an empty list; otherwise it returns the list size.
        return if (mContantList == null || mContantList.isEmpty()) 0 else mContantList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSlot: TextView
        val mDeviceName: TextView
        val tvCardName: TextView
        val cbSelected: CheckBox
        val mLLSimCardItem: LinearLayout

        init {
            tvSlot = itemView.findViewById<View>(R.id.tvSlot) as TextView
            mDeviceName = itemView.findViewById<View>(R.id.mDeviceName) as TextView
            tvCardName = itemView.findViewById<View>(R.id.tvCardName) as TextView
            // The view type is inferred from the property's declared type, so no cast is needed
            // here.
            cbSelected = itemView.findViewById(R.id.cbSelected)
            mLLSimCardItem = itemView.findViewById(R.id.mLLSimCardItem)
        }
    }

}
