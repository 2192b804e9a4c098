/*
 * A mutable holder for one SimBox message; @JvmOverloads also gives Java callers a constructor
 * without code, which then defaults to empty.
 */
package com.ixvonia.simbox.business.linphone

data class SimBoxMessage
@JvmOverloads
constructor(
    var message: String?,//消息内容
    var num: String?,//对方手机号
    var imsi: String?,//卡imsi
    var cmd: String?,//标识
    var token: String?,
    var time: Long,
    var isAnonymous: Boolean,
    var boxCallId: String?,
    var code:String?=""
)
