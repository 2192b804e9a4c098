/*
 * Holds one ringtone entry: its id, title, nullable Uri and whether it is marked.
 */
package com.ixvonia.simbox.bean

import android.net.Uri

class RingTone constructor(
        var id: Int,//id
        var title: String,  //名称
        var uri: Uri?,//链接地址
        var isMark: Boolean //默认选中
) {
    override fun toString(): String {
        return "RingTone(id=$id, title='$title', uri=$uri, isMark=$isMark)"
    }
}
