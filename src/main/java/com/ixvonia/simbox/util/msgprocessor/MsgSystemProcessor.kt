/*
 * Routes system messages by the prefix of their code. Codes that match no branch, including a null
 * code that prints as "null", are ignored.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.ixvonia.simbox.business.linphone.SimBoxMessage

object MsgSystemProcessor : BaseMsgProcessor() {

    override fun receivedMessage(boxMessage: SimBoxMessage) {
        when {
            // This exact match must stay ahead of the 11 branch, because the same code also starts
            // with 11.
            boxMessage.code == "11660041" -> MsgTSProcessor.receivedMessage(boxMessage)
            boxMessage.code.toString().startsWith("11") -> MsgBOXProcessor.receivedMessage(boxMessage)
            boxMessage.code.toString().startsWith("14") -> MsgTSProcessor.receivedMessage(boxMessage)
            boxMessage.code.toString().startsWith("15") -> MsgCSSProcessor.receivedMessage(boxMessage)
        }
    }
}
