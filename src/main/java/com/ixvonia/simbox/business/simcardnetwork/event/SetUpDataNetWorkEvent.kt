package com.ixvonia.simbox.business.simcardnetwork.event

import java.io.Serializable

/**
 * 建立数据通道
 */
class SetUpDataNetWorkEvent (
    var imei:String? = null
): Serializable
