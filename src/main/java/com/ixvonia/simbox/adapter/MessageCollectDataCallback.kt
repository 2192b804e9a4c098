/*
 * Loads rows for AsyncListUtil: refreshData reports the source's count, and fillData copies
 * itemCount rows from startPosition into data from index 0, so a tile at 72 reads items 72 to 143.
 */
package com.ixvonia.simbox.adapter

import androidx.recyclerview.widget.AsyncListUtil

import com.ixvonia.simbox.model.MessageCollectItem
import com.ixvonia.simbox.source.ItemSource

internal class MessageCollectDataCallback(val itemSource: ItemSource): AsyncListUtil.DataCallback<MessageCollectItem>(){
    override fun fillData(data: Array<MessageCollectItem?>, startPosition: Int, itemCount: Int) {
        for(i in 0 until itemCount){
            data[i] = itemSource.getItem(startPosition + i)
        }
    }

    override fun refreshData(): Int = itemSource.getCount()

    fun close(){
        itemSource.close()
    }
}
