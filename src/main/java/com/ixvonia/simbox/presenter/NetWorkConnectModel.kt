/*
 * Holds the result of one connection check to a host and renders it as text, mapping connect 0, 1
 * and 2 to labels and any other value to an empty one.
 */
package com.ixvonia.simbox.presenter

class NetWorkConnectModel {
    /**
     * 域名
     */
    var name = ""
    /**
     * ip地址
     */
    var ip = ""

    /**
     * 耗时
     */
    var time: Long = 0L
    /**
     * 连接状态
     */
    var connect = 0

    override fun toString(): String {
        val string = when(connect){
            0 -> "域名无法解析"
            1 -> "连接失败"
            2 -> "成功"
            else -> ""
        }
        return "$name:$ip\\\n$string 耗时:${time}ms \\\n\\\n"
    }

}
