/*
 * Local-storage hooks for device data, called by DeviceManagerImpl only in DB mode. The two
 * updateCardInfo overloads take either an outgoing card request or the per-IMSI states from an
 * on/off reply.
 */
package com.ixvonia.sdk.device

import com.ixvonia.sdk.http.request.UpdateCardInfoReq
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq
import com.ixvonia.sdk.http.response.DeviceInfoRes
import com.ixvonia.sdk.http.response.NetImsiStateRes

interface IDeviceDBCallback {
    fun queryDeviceList(dbQueryListener: IDeviceQueryListener?)
    fun insertOrUpdate(deviceList: List<DeviceInfoRes>)
    fun updateDeviceInfo(updateDeviceInfoReq: UpdateDeviceInfoReq)
    fun updateCardInfo(netImsiStateList: List<NetImsiStateRes>)
    fun updateCardInfo(updateCardInfoReq: UpdateCardInfoReq)
    fun unBindDevice(imei: String)
}
