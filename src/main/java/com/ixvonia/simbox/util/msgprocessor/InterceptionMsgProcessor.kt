/*
 * Stores an intercepted message as an InterceptionMessageModel record and announces it to
 * listeners. The caller gets control back at once: a coroutine hands the work to a background
 * task, so saving happens later. A message with no number or no IMSI is logged and dropped. A
 * successful save posts an event with the IMSI and normalized number.
 */
package com.ixvonia.simbox.util.msgprocessor

import android.text.TextUtils
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel
import com.ixvonia.simbox.events.OnReceiveInterceptionMessage
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.DataFormatUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync

object InterceptionMsgProcessor {

    fun receiveBlackMessage(boxMessage: SimBoxMessage) {
        // Returns without logging or saving anything when Constants.isSAAS1Glocalme() is true.
        if (Constants.isSAAS1Glocalme()) return
        LogUtils.json(boxMessage)
        GlobalScope.launch {
            doAsync {
                if (!TextUtils.isEmpty(boxMessage.num) && !TextUtils.isEmpty(boxMessage.imsi)) {
                    // The text arrives hex-encoded and is decoded in place, which also changes the
                    // caller's SimBoxMessage.
                    boxMessage.message = DataFormatUtil.hexStr2Str(boxMessage.message)
                    val messageModel = InterceptionMessageModel()
                    if (SipPhoneUtil.isAnonymousNum(boxMessage.num, boxMessage.isAnonymous)) {
                        // Anonymous senders are stored under this literal instead of their raw
                        // number.
                        messageModel.number = "anonymous"
                    } else {
                        messageModel.number = boxMessage.num
                    }
                    messageModel.imsi = boxMessage.imsi
                    messageModel.text = boxMessage.message
                    messageModel.time = boxMessage.time.toString()
                    messageModel.interceptionType = 1
                    messageModel.isRead = false
                    messageModel.token = boxMessage.token
                    // The country code and normalized number come from the IMSI and raw number,
                    // even when the stored number is "anonymous".
                    messageModel.countryCode = PhoneUtils.getPhoneNumberCountryCode(boxMessage.imsi.toString(), boxMessage.num.toString()).toString()
                    messageModel.normalizedNumber = PhoneUtils.getFormatPhoneNumber(boxMessage.imsi.toString(), boxMessage.num.toString())
                    if (messageModel.save()) {
                        // Posted only after save() returns true, so subscribers see records that
                        // were written.
                        EventBusUtil.post(OnReceiveInterceptionMessage(boxMessage.imsi!!, messageModel.normalizedNumber))
                        Timber.d("receiveBlackMessage save success")
                    } else {
                        Timber.d("receiveBlackMessage save error")
                    }
                } else {
                    Timber.e("receiveBlackMessage error, ")
                }
            }
        }
    }


}
