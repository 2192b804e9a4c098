/*
 * Maps a duplicate flag to notice content. True means the token already exists, so it throws
 * MessageExistException to stop the chain before anything is stored. Otherwise it reads content
 * and title from "data", saves the text and returns both.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.alibaba.fastjson.JSON
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.exception.MessageExistException
import com.ixvonia.simbox.util.SipPhoneUtil
import io.reactivex.functions.Function

/**
 * Description
 *    用于转换系统消息内容
 */
internal class SystemNoticeMapper(private val boxMessage: SimBoxMessage) : Function<Boolean, SystemNoticeContent> {

  override fun apply(it: Boolean): SystemNoticeContent {
    if (it) {
      throw MessageExistException("the message token is exist")
    }
    val jsonObject = JSON.parseObject(boxMessage.message).getJSONObject("data")
    val content = jsonObject.getString("content")
    val title = jsonObject.getString("title")
    // The title is stored as a one-entry JSON object, for example {"title":"Hi"}, beside the plain
    // content.
    SipPhoneUtil.saveSystemMsgText(content, JSON.toJSONString(mutableMapOf("title" to title)),
                                   boxMessage.token, boxMessage.time, "0", 2, false)
    return SystemNoticeContent(content, title)
  }
}
