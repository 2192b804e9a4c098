/*
 * Handles a received SimBoxMessage that the dispatcher passed to the default route. It needs a
 * number and an IMSI. It turns the hex payload into text in place, fills a missing token from
 * DeviceUtil.getCurrentTime, and replaces a time that fails TimeUtils.judgeYear with the current
 * time. It then checks MessageManager for the token and, on an io thread, saves the text through
 * SipPhoneUtil.saveMsgText unless the token already exists. Separately, and without waiting for
 * that save, the text is wrapped in a VerCodeMessage and passed to SipPhoneUtil.OnMessageReceive.
 */
package com.ixvonia.simbox.util.msgprocessor

import android.text.TextUtils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.bean.VerCodeMessage
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.exception.MessageExistException
import com.ixvonia.simbox.util.DataFormatUtil
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.TimeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

object MsgDefaultProcessor: BaseMsgProcessor(){

    override fun receivedMessage(boxMessage: SimBoxMessage) {
        // Messages without a number or IMSI are dropped before any conversion, so their message
        // field keeps its hex form.
        if (TextUtils.isEmpty(boxMessage.num) || TextUtils.isEmpty(boxMessage.imsi)) {
            return
        }
        val text= DataFormatUtil.hexStr2Str(boxMessage.message)
        boxMessage.message = text
        if (TextUtils.isEmpty(boxMessage.token)){
            boxMessage.token= DeviceUtil.getCurrentTime()
        }
        if(!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(boxMessage.time))){
            boxMessage.time = Date().time
        }
        MessageManager.existsMmsWhitToken(boxMessage.token.toString())
            .subscribeOn(Schedulers.io())
            .map{
                // A known token throws here, so the stream goes to the error callback, the save is
                // skipped and the duplicate is only logged.
                if(it){
                    throw MessageExistException("the message token is exist")
                }else{
                    SipPhoneUtil.saveMsgText(boxMessage.num, boxMessage.imsi,
                        text, "", boxMessage.token, boxMessage.time.toString(), "0", 0, false, true, boxMessage.isAnonymous)
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ },{
                Timber.d("receivedMessage error = $it  msg = $text")
            })
            // This runs as soon as subscribe returns, so it does not depend on the duplicate check
            // or on the save succeeding.
            try {
                boxMessage.message?.let { message ->
                    VerCodeMessage(message, boxMessage.num.toString()).apply {
                        LogUtils.d("VerCode = $this")
                        SipPhoneUtil.OnMessageReceive(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }
}
