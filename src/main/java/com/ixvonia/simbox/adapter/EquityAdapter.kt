/*
 * Lays out equity entries as labelled icons in a RecyclerView backed by a mutable list the caller
 * supplies. Each bind sets the name and loads the icon with Glide into the text view's top
 * drawable. It also marks the view selected when the entry is available. A tap opens
 * EquityDetailActivity with the whole list and the tapped position. setData swaps the list
 * contents and redraws every row.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvonia.simbox.R
import com.ixvonia.simbox.entity.EquityEntity
import com.ixvonia.simbox.view.activity.EquityDetailActivity

class EquityAdapter(private val mContext: Context, private val mList: MutableList<EquityEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    inner class EquityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mLayoutInflater.inflate(R.layout.rv_item_equity, parent, false)
        return EquityViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = mList[position]
        val itemView: View = holder.itemView

        val textView = itemView.findViewById<TextView>(R.id.tvEquity)
        textView.text = entity.equityName
        textView.tag = position
        // The icon is requested square, d_40 on each side, so icons of any source size fill the
        // same space.
        val width = mContext.resources.getDimension(R.dimen.d_40).toInt()
        Glide.with(mContext)
                .load(entity.equityIcon)
                .override(width, width)
                .into(object : CustomViewTarget<TextView, Drawable>(textView) {
                    // When Glide clears the request, for example as the view is reused for another
                    // row, the old icon is removed so it does not show on the wrong entry.
                    override fun onResourceCleared(placeholder: Drawable?) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
                    }

                })
        // The selected state drives the view's selected styling: available equal to 1 turns it on
        // and any other value turns it off.
        textView.isSelected = entity.available == 1
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EquityDetailActivity.toDetail(mContext, mList, position)
            }
        })
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Clears and refills the same list object passed to the constructor, so the caller's list
     * changes too.
     */
    fun setData(list: List<EquityEntity>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

}
