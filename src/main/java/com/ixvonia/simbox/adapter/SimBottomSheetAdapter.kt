/*
 * Shows a list of strings in a bottom sheet, one text row per string, and reports taps as row
 * indexes to OnItemClickListener. A listener must be set before the user taps a row, because the
 * click handlers call it through a non-null assertion. Two click paths exist: one on the text view
 * that is set at bind time, and one on the whole row that the ViewHolder sets up.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R

class SimBottomSheetAdapter (
    private val mContantList: List<String>,
    private val mContext: Context
) : RecyclerView.Adapter<SimBottomSheetAdapter.ViewHolder>() {
    private val mInflater = LayoutInflater.from(mContext)
    var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onLongClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mInflater.inflate(R.layout.item_bottomsheetdialog, parent, false))
    }

    override fun getItemCount(): Int {
        return mContantList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each string goes straight into the row's TextView with no formatting.
        holder.tvItem.setText(mContantList[position])

        // A tap on the text reports the position captured when the row was bound.
        holder.tvItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mOnItemClickListener!!.onClick(position)
            }
        })

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val tvItem: TextView

        init {
            // The holder handles row taps itself. Its first tap replaces this handler with one
            // that reports getAdapterPosition, so only later taps on the row reach the listener.
            itemView.setOnClickListener(this)
            tvItem = itemView.findViewById<View>(R.id.tvItem) as TextView
        }

        override fun onClick(v: View) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mOnItemClickListener!!.onClick(getAdapterPosition())
                }
            })
        }
    }

}
