package com.ixvonia.simbox.adapter

import androidx.recyclerview.widget.AsyncListUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells AsyncListUtil which rows of the collected-messages list are on screen, and refreshes the
 * list when loaded tiles arrive.
 */
class MessageCollectViewCallback(private val recyclerView: RecyclerView) : AsyncListUtil.ViewCallback() {
    override fun getItemRangeInto(outRange: IntArray) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager
        if (manager == null) {
            outRange[0] = 0
            outRange[1] = -1
            return
        }
        outRange[0] = manager.findFirstVisibleItemPosition()
        outRange[1] = manager.findLastVisibleItemPosition()
        if (outRange[0] == RecyclerView.NO_POSITION) {
            outRange[0] = 0
            outRange[1] = -1
        }
    }

    override fun onDataRefresh() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onItemLoaded(position: Int) {
        recyclerView.adapter?.notifyItemChanged(position)
    }
}
