/*
 * Defines the one hook each message processor overrides to handle incoming messages.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.ixvonia.simbox.business.linphone.SimBoxMessage

abstract class BaseMsgProcessor {

    abstract fun receivedMessage(boxMessage: SimBoxMessage)
}
