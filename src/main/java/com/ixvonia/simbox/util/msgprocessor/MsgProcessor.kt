/*
 * Dispatches every received SimBoxMessage. While the SDK user is not logged in, it ignores the
 * message. Otherwise it adds the country code to the number through DeviceUtil.hasContryCode and
 * routes by cmd to the system, interception or default processor.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.util.DeviceUtil

import org.json.JSONObject

object MsgProcessor : BaseMsgProcessor() {

    override fun receivedMessage(boxMsg: SimBoxMessage) {
        if (!UKSDKManager.userManager.isLoginSuccessful()) {
            Timber.e("messageReceived   had already logout")
            return
        }

        boxMsg.num=DeviceUtil.hasContryCode(boxMsg.num)

        when(boxMsg.cmd) {
            "system" -> {
                try {
                    // A plain receipt text and JSON without a code key are dropped, and bad JSON
                    // is caught below and only printed.
                    if ("receipt" == boxMsg.message) return
                    with(JSONObject(boxMsg.message)) {
                        if (!has("code")) return
                        // The code is stored on the message because MsgSystemProcessor routes by
                        // it.
                        boxMsg.code = getString("code")
                        MsgSystemProcessor.receivedMessage(boxMsg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            KeyCode.INTERCEPTION -> InterceptionMsgProcessor.receiveBlackMessage(boxMsg)
            else -> {
                MsgDefaultProcessor.receivedMessage(boxMsg)
            }
        }
    }
}
