package com.ixvonia.sdk.device.simbox

import com.ixvonia.sdk.common.apprequest.simbox.UpdateCardInfoRequest
import com.ixvonia.sdk.common.apprequest.simbox.UpdateDeviceInfoRequest

/**
 * 向db层发起的操作
 * */
interface IDeviceDBCallback {

    fun queryDeviceList(dbQueryListener: IDeviceQueryListener?)

    fun insertOrUpdate(deviceList: List<SBDeviceInfo>)

    /**
     * imei is taken from the unbind request.
     */
    fun unBindDevice(imei: String)

    fun updateDeviceInfo(updateDeviceInfoRequest: UpdateDeviceInfoRequest)

    fun updateCardInfo(updateCardInfoRequest: UpdateCardInfoRequest)

    /**
     * Overload fed with the IMSI states returned by onOffImsi.
     */
    fun updateCardInfo(netImsiStateList: List<NetImsiState>)

}
