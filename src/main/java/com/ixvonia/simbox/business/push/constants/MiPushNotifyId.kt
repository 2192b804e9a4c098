/*
 * Fixed notification IDs for MMS and call notifications, kept distinct.
 */
package com.ixvonia.simbox.business.push.constants

object MiPushNotifyId {
    const val NOTIFY_ID_MMS = 114009  //MMS通知ID
    const val NOTIFY_ID_CALL = 3045982  //呼叫通知ID
}
