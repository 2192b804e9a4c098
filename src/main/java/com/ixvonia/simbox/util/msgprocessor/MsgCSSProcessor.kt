/*
 * Sends control-side messages to traffic-share handlers based on their code. Any code other than
 * the two listed is ignored without a log.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.util.DeviceManager

/**
 * 管控接收的message 处理
 */
object MsgCSSProcessor : BaseMsgProcessor() {

    override fun receivedMessage(boxMessage: SimBoxMessage) {
        // Codes are matched as exact strings.
        when (boxMessage.code) {
            "15030001" -> _TRAFFIC_SHARE_REQUEST(boxMessage)
            "15030002" -> _TRAFFIC_SHARE_INFO_CHANGE(boxMessage)
        }
    }

    /**
     * 流量分享请求
     */
    private fun _TRAFFIC_SHARE_REQUEST(boxMessage: SimBoxMessage) {
        Timber.d("_TRAFFIC_SHARE_REQUEST , time = ${boxMessage.time}")
        DeviceManager.queryDeviceDelay("TRAFFIC_SHARE_REQUEST", 100)
    }

    /**
     * 流量改变
     */
    private fun _TRAFFIC_SHARE_INFO_CHANGE(boxMessage: SimBoxMessage) {
        Timber.d("TRAFFIC_SHARE_INFO_CHANGE , time = ${boxMessage.time}")
        // This uses the same TRAFFIC_SHARE_REQUEST tag and 100 delay as the share request, so both
        // codes trigger an identical device query.
        DeviceManager.queryDeviceDelay("TRAFFIC_SHARE_REQUEST", 100)
    }

}
