package com.ixvonia.simbox.events

import cn.udesk.model.MsgNotice

/**
 * 收到客服信息
 */
data class onReceiveKefuMessage(var msg: MsgNotice)
