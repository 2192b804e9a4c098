package com.ixvonia.simbox.events

data class OnSystemMsgResult(
    var code: String = "",
    var msg: String = "",
    var success: Boolean = true
)
