/*
 * Displays a plain list of strings, one TextView per row, for a bottom sheet dialog. It reports
 * the tapped row's position to a registered listener.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R

class ListBottomSheetAdapter(private val mContantList: List<String>, private val mContext: Context) : RecyclerView.Adapter<ListBottomSheetAdapter.ViewHolder>() {
    private var mOnItemClickListener: OnItemClickListener? = null
    private val mInflater: LayoutInflater
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvItem.text = mContantList[position]

        // A listener must be set before rows are tapped, because a tap with none registered throws
        // NullPointerException.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if(mOnItemClickListener !=null){
                    // Only onClick is invoked here, with the position captured when the row was
                    // bound.
                    mOnItemClickListener?.run {  onClick(position)
                    }
                }else{
                    throw NullPointerException()
                }
            }
        })
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.item_list_bottomsheetdialog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mContantList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItem: TextView

        init {
            // The holder caches the text view so that binding only has to assign the text.
            tvItem = itemView.findViewById(R.id.tvItem)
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
