/*
 * String keys for the push platform, push token, marked-token flag and TSM IP list.
 */
package com.ixvonia.sdk.constants

object SBKeyCode {
    const val KEY_PUSH_PLATFORM = "KEY_PUSH_PLATFORM"
    const val KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN"
    //是否已做过Marked push token
    const val KEY_MARKED_PUSH_TOKEN = "KEY_MARKED_PUSH_TOKEN"

    const val TSM_IP_LIST = "TSM_IP_LIST"
}
