/*
 * Shows MessageCollectItem rows from an ItemSource in a RecyclerView, and builds an AsyncListUtil
 * that loads the same source in tiles through MessageCollectDataCallback. The host calls onStart
 * to attach the scroll listener and refresh the util, and onStop to detach the listener and close
 * the item source. On each scroll-state change the listener asks the util to recompute its visible
 * range. Binding reads rows straight from mItemSource, and clicks are passed to the optional
 * OnItemClickListener.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListUtil
import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.model.MessageCollectItem
import com.ixvonia.simbox.source.ItemSource

@Deprecated("全部修改为Dbflow了， 所以该适配器被弃用")
class MessageCollectAsyncAdapter(context: Context, itemSource: ItemSource, recyclerView: RecyclerView) : RecyclerView.Adapter<MessageCollectViewHolder>(){
    private val mContext: Context = context
    private var mItemSource: ItemSource = itemSource
    /**
     * Shares mItemSource with the adapter, so closing it in onStop closes the same source that
     * getItemCount and onBindViewHolder read.
     */
    private val dataCallback = MessageCollectDataCallback(mItemSource)
    // 72 items per tile
    val listUtil = AsyncListUtil(MessageCollectItem::class.java, 72, dataCallback, MessageCollectViewCallback(recyclerView))
    private val onScrollListener = MessageCollectScrollListener(listUtil)

    interface OnItemClickListener{
        fun onClick(position: Int)
        fun onLongClick(position: Int)
    }

    internal var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.mOnItemClickListener = onItemClickListener
    }

    fun onStart(recyclerView: RecyclerView?){
        recyclerView?.addOnScrollListener(onScrollListener)
        // Makes the util call refreshData again, which reloads the row count from the item source.
        listUtil.refresh()
    }

    fun onStop(recyclerView: RecyclerView?){
        recyclerView?.removeOnScrollListener(onScrollListener)
        dataCallback.close()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageCollectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_collect, parent, false)
        return MessageCollectViewHolder(view)
    }

    override fun getItemCount(): Int = mItemSource.getCount()

    override fun onBindViewHolder(holder: MessageCollectViewHolder, position: Int) {
        holder.bindView(mContext, mItemSource.getItem(position), position)
        // The listeners keep the position from bind time; onClick and onLongClick are wired here.
        holder.itemView.setOnClickListener { mOnItemClickListener?.onClick(position) }
        // Returns true only when a listener is set, so without one the long press is not consumed.
        holder.itemView.setOnLongClickListener { mOnItemClickListener?.let { it.onLongClick(position); true } ?: false }
    }
}
