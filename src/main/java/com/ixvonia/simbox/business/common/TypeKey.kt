/*
 * Shared constants: a key name plus integer codes for calls, messages and bulk actions.
 */
package com.ixvonia.simbox.business.common

object TypeKey {
    const val KEY_TYPE = "diagnosisType"
    const val OUTGOING_TYPE = 0
    const val INCOMING_TYPE = 1

    const val SEND_MESSAGE_TYPE = 2

    const val RECEIVE_MESSAGE_TYPE = 3

    const val EXPORT_ALL = 1001

    const val DELETE_ALL = 1000

    /**
     * These reuse 0 and 1, matching the call codes above.
     */
    const val TYPE_CARD_INFO = 0
    const val TYPE_DEVICE_INFO = 1

}
