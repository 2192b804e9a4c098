/*
 * Message sent from the app to the MiFi box; only msg has no default value.
 */
package com.ixvonia.simbox.bean

data class SwitchBoxEnvironmentBean(
    val code: String = "11660040",
    val from: String = "App",//数据来源
    val to: String = "MiFi",//数据去处：设备盒子
    var msg: String//命令
) {
    override fun toString(): String {
        return "SwitchBoxEnvironmentBean(code=${code}, from=${from}, to=${to}, msg=${msg})"
    }
}
