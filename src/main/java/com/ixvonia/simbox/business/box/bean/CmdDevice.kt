/*
 * Maps each device command to the string code held in cmd.
 */
package com.ixvonia.simbox.business.box.bean

enum class CmdDevice(var cmd: String){
    CMD_RESTART("8"), /*设备重启*/
    CMD_UPLOAD_LOG("17"),/*设备日志上传*/
    CMD_DEBUG("20");/*设备调试指令*/
}
