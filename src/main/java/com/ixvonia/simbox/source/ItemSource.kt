/*
 * Positional read and delete access to message items, released with close.
 */
package com.ixvonia.simbox.source

import com.ixvonia.simbox.model.MessageCollectItem

interface ItemSource {
    fun getCount(): Int
    fun getItem(position:Int): MessageCollectItem
    fun delItem(position:Int)
    fun close()
}
