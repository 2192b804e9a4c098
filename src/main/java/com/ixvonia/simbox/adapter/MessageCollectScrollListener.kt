/*
 * Tells AsyncListUtil on every scroll-state change, such as a scroll starting or settling, to
 * recompute the visible range and load or drop tiles.
 */
package com.ixvonia.simbox.adapter

import androidx.recyclerview.widget.AsyncListUtil
import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.model.MessageCollectItem

internal class MessageCollectScrollListener(val listUtil: AsyncListUtil<in MessageCollectItem>): RecyclerView.OnScrollListener(){
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        listUtil.onRangeChanged()
    }
}
