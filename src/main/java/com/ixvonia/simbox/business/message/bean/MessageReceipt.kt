package com.ixvonia.simbox.business.message.bean

/**
 * Only code is non-null; from, msg and to may be absent in a receipt.
 */
data class MessageReceipt(
    var code : String,//错误码
    var from : String?,//imsi
    var msg : Msg?,//消息体
    var to : String? //cps serviceCode
)
