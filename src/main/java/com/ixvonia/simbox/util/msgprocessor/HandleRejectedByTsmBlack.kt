/*
 * Saves a call that the server blacklist rejected as an unread interception entry of type 1, then
 * announces it. The work runs in an Anko doAsync background block. It parses the message JSON and
 * replaces an anonymous caller with "anonymous". It fills the model with a start time in seconds
 * and with a country code and normalized number derived from the IMSI. It posts
 * OnReceiveInterceptionDial only after the save succeeds.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.alibaba.fastjson.JSON
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel
import com.ixvonia.simbox.events.OnReceiveInterceptionDial
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SipPhoneUtil
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.doAsync

/**
 * 被tsm服务器黑名单拦截
 */
internal fun CoroutineScope.handleRejectedByTsmBlack(boxMessage: SimBoxMessage) {
  doAsync {
    val json = JSON.parseObject(boxMessage.message)
    val interceptionDialModel = InterceptionDialModel()
    var phoneNum = json.getString("phone_num")
    val isAnonymousNum = SipPhoneUtil.isAnonymousNum(phoneNum!!, boxMessage.isAnonymous)
    if (isAnonymousNum) {
      phoneNum = "anonymous"
    }
    // The millisecond timestamp becomes whole seconds by integer division, so "123456" is stored
    // as "123".
    val time = (json.getString("time").toLong() / 1000).toString()
    interceptionDialModel.imsi = boxMessage.imsi
    interceptionDialModel.interceptionType = 1
    interceptionDialModel.number = phoneNum
    interceptionDialModel.isRead = false
    interceptionDialModel.startTime = time
    interceptionDialModel.token = json.getString("phone_token")

    val regionCode = PhoneUtils.getPhoneNumberCountryCode(
        "${boxMessage.imsi}", phoneNum)
    interceptionDialModel.countryCode =
        "$regionCode"
    val formatPhoneNumber = PhoneUtils.getFormatPhoneNumber("${boxMessage.imsi}",phoneNum)
    interceptionDialModel.normalizedNumber = formatPhoneNumber
    // If the save fails, the early return leaves the block and no event is posted.
    val eventMessage = if (interceptionDialModel.save()) {
      Timber.d("receiveBlackMessage save success")
      OnReceiveInterceptionDial(boxMessage.imsi!!, interceptionDialModel.normalizedNumber)
    } else {
      Timber.d("receiveBlackMessage save error")
      return@doAsync
    }
    EventBusUtil.post(eventMessage)
  }
}
