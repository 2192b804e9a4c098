/*
 * Declares local database operations for devices: listing through a query listener, bulk
 * insert-or-update, removal by IMEI, and two card updates. One card update takes an update
 * request, and the other takes a list of IMSI states.
 */
package com.ixvonia.sdk.device.simbox

import com.ixvonia.sdk.http.response.DeviceInfoRes as SBDeviceInfo
import com.ixvonia.sdk.http.response.NetImsiStateRes as NetImsiState
import com.ixvonia.sdk.http.request.UpdateCardInfoReq as UpdateCardInfoRequest
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq as UpdateDeviceInfoRequest

/**
 * 向db层发起的操作
 * */
interface IDeviceDBCallback {

    fun queryDeviceList(dbQueryListener: IDeviceQueryListener?)

    fun insertOrUpdate(deviceList: List<SBDeviceInfo>)

    fun unBindDevice(imei: String)

    fun updateDeviceInfo(updateDeviceInfoRequest: UpdateDeviceInfoRequest)

    fun updateCardInfo(updateCardInfoRequest: UpdateCardInfoRequest)

    fun updateCardInfo(netImsiStateList: List<NetImsiState>)

}
