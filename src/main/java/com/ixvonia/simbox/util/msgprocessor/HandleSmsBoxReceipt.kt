/*
 * Handles an SMS delivery receipt held in the nested "msg" object of the message JSON, inside a
 * doAsync background block. A failure receipt marks the stored message as failed and notifies
 * listeners. A success receipt is only logged. Rows are matched on both token and IMSI, so a
 * message with the same token under a different IMSI is left unchanged.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.alibaba.fastjson.JSON
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.events.OnUpdateMsgState
import com.ixvonia.simbox.util.EventBusUtil
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.doAsync

/**
 * TSM短信回执消息
 *  处理逻辑：
 *  发送失败时将对应消息状态更新为失败，并发送OnUpdateMsgState事件
 */
internal fun CoroutineScope.handleSmsBoxReceipt(boxMessage: SimBoxMessage) {
  doAsync {
    val jsonObject = JSON.parseObject(boxMessage.message).getJSONObject("msg")
    val messageToken = jsonObject.getString("token")
    // result为"0"表示发送失败
    if (jsonObject.getString("result") == "0") {
      Timber.d("_SMS_BOX_RECEIPT 11660041 sendFail, errorCode = " + jsonObject.getString("errorCode") + ",token = " + messageToken)
      val imsi = jsonObject.getString("imsi")
      val phoneNum = jsonObject.getString("phone_num")
      // Status 1 is the failed state, and the same value goes into OnUpdateMsgState; result is the
      // number of rows changed, zero when nothing matched.
      val result = SQLite.update<MessageModel>(MessageModel::class.java)
          .set(MessageModel_Table.status.eq(1))
          .where(MessageModel_Table.token.eq(messageToken))
          .and(MessageModel_Table.imsi.eq(imsi)).executeUpdateDelete()
      Timber.d("SMS_BOX_RECEIPT 11660041 update Message , result = $result")
      // The event is posted even when no row was updated, and it carries the same phone number,
      // IMSI and token that the update matched on.
      EventBusUtil.post(OnUpdateMsgState(1, hashMapOf("X-phone_num" to phoneNum, "X-phone_imsi" to imsi,
          "X-phone_cmd" to "default", "token" to messageToken)))
    } else {
      Timber.d("_SMS_BOX_RECEIPT 11660041 is sendSuccess,messageToken = $messageToken")
    }
  }
}
