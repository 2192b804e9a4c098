package com.ixvonia.simbox.events

import java.util.HashMap

data class OnUpdateMsgState(
    val state: Int,
    val message: HashMap<String, String>
)
