/*
 * Turns device and card responses into new DeviceModel and CardInfoModel instances by copying
 * fields one by one. Fields the response does not carry get fixed defaults, and string flags
 * become numbers or booleans. Each list overload runs its single-item converter in input order, so
 * every field rule lives in one place.
 */
package com.ixvonia.simbox.business.box.help

import com.ixvonia.sdk.http.response.CardInfoRes
import com.ixvonia.sdk.http.response.DeviceInfoRes
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel

object ModelHelper {

    @JvmStatic
    fun deviceInfo2DeviceModel(deviceInfo: DeviceInfoRes): DeviceModel {
        val deviceModel = DeviceModel()

        deviceModel.imei = deviceInfo.imei
        deviceModel.status = deviceInfo.status
        // Update fields never come from the response: every new model starts with empty
        // new_version and update_time and "0" for update_status and update_version.
        deviceModel.new_version = ""
        deviceModel.update_time = ""
        deviceModel.update_status = "0"
        deviceModel.update_version = "0"
        deviceModel.version = deviceInfo.deviceVersion
        deviceModel.wifiStatus = deviceInfo.wifiStatus
        deviceModel.country = deviceInfo.country
        deviceModel.userCode = deviceInfo.userCode
        deviceModel.city = deviceInfo.city
        deviceModel.signal = deviceInfo.signal
        deviceModel.location = deviceInfo.location
        deviceModel.deviceName = deviceInfo.deviceName
        deviceModel.wifiName = deviceInfo.wifiName
        deviceModel.deviceType = deviceInfo.deviceType
        deviceModel.connectStatus = deviceInfo.connectStatus
        deviceModel.deviceSipState = deviceInfo.deviceSipState
        deviceModel.province = deviceInfo.province
        deviceModel.tmlType = deviceInfo.tmlType
        deviceModel.battery = deviceInfo.battery
        deviceModel.hotName = deviceInfo.hotName
        // A null or empty hotStatus gives 0; anything else is parsed as an integer, e.g. "1" gives
        // 1. Non-numeric text makes toInt throw NumberFormatException.
        deviceModel.hotStatus = deviceInfo.hotStatus?.let { if (it.isEmpty()) 0 else deviceInfo.hotStatus.toInt() } ?: 0
        deviceModel.devNet = deviceInfo.devNet
        deviceModel.flowShare = deviceInfo.flowShare

        return deviceModel
    }

    /**
     * Returns a new mutable list with the same size and order as the input; an empty input gives
     * an empty list.
     */
    @JvmStatic
    fun deviceInfo2DeviceModel(deviceInfos: List<DeviceInfoRes>): MutableList<DeviceModel> {
        val deviceModels: MutableList<DeviceModel> = ArrayList()
        for (deviceInfo in deviceInfos) {
            deviceModels.add(deviceInfo2DeviceModel(deviceInfo))
        }
        return deviceModels
    }


    @JvmStatic
    fun cardInfo2CardInfoModel(cardInfo: CardInfoRes): CardInfoModel {
        val cardInfoModel = CardInfoModel()
        cardInfoModel.imsi = cardInfo.imsi
        cardInfoModel.cardOrderBy = 0
        cardInfoModel.sipCode = cardInfo.sipCode
        cardInfoModel.slotNo = cardInfo.slotNo
        cardInfoModel.csq = cardInfo.csq
        cardInfoModel.corporation = cardInfo.corporation
        cardInfoModel.useDeviceType = cardInfo.csUseDeviceType
        cardInfoModel.useDeviceTmlType = cardInfo.csUseDeviceTmlType
        cardInfoModel.useDeviceName = cardInfo.useDeviceName
        cardInfoModel.phone = cardInfo.phone
        // Same rule as hotStatus: a null or empty onLine gives 0, "1" gives 1, and non-numeric
        // text throws NumberFormatException.
        cardInfoModel.onLine = cardInfo.onLine?.let { if (it.isEmpty()) 0 else cardInfo.onLine!!.toInt() }?:0
        cardInfoModel.countryCode = cardInfo.countryCode
        cardInfoModel.owner = cardInfo.owner
        cardInfoModel.imei = cardInfo.imei
        // The ps device type, terminal type and name are blanked and ps is set to 1, while the
        // other ps fields are copied from the response.
        cardInfoModel.psUseDeviceType = ""
        cardInfoModel.psUseDeviceTmlType = ""
        cardInfoModel.psUserCode = cardInfo.psUserCode
        cardInfoModel.psUseType = cardInfo.psUseType
        cardInfoModel.psUseName = ""
        cardInfoModel.psUseFlag = cardInfo.psUseFlag
        cardInfoModel.psImei = cardInfo.psImei
        cardInfoModel.ps = 1
        cardInfoModel.csUseDeviceType = cardInfo.csUseDeviceType
        cardInfoModel.csUseDeviceTmlType = cardInfo.csUseDeviceTmlType
        cardInfoModel.csUserCode = cardInfo.csUserCode
        cardInfoModel.csUseType = cardInfo.csUseType
        cardInfoModel.csUseName = cardInfo.csUseName
        cardInfoModel.csUseFlag = cardInfo.csUseFlag
        cardInfoModel.csImei = cardInfo.csImei
        // cs takes the csImei value, the same value as csImei above.
        cardInfoModel.cs = cardInfo.csImei
        cardInfoModel.cardName = cardInfo.cardName
        cardInfoModel.pin = cardInfo.pin?:0x0000
        // isMasterCard is true only for "1", while the three state flags below are true only for
        // "0"; null or any other text gives false.
        cardInfoModel.isMasterCard = cardInfo.isMasterCard == "1"
        cardInfoModel.csNetState = cardInfo.csNetState == "0"
        cardInfoModel.psNetState = cardInfo.psNetState == "0"
        cardInfoModel.loadState = cardInfo.loadState == "0"
        // networkStatus is compared as a number: any value other than 0 gives true.
        cardInfoModel.networkStatus = cardInfo.networkStatus != 0

        // Missing share values fall back to 0, as pin does above.
        cardInfoModel.trafficShare = cardInfo.trafficShare ?: 0
        cardInfoModel.trafficShareDirection = cardInfo.trafficShareDirection ?: 0
        cardInfoModel.flowShare = cardInfo.flowShare ?: 0
        cardInfoModel.receiverAppAccount = cardInfo.receiverAppAccount
        cardInfoModel.usingStatus = cardInfo.usingStatus

        return cardInfoModel
    }

    /**
     * Works like the device list overload: it builds a new list in input order.
     */
    @JvmStatic
    fun cardInfo2CardInfoModel(cardInfos: List<CardInfoRes>): MutableList<CardInfoModel> {
        val cardInfoModels: MutableList<CardInfoModel> = ArrayList()
        for (cardInfo in cardInfos) {
            cardInfoModels.add(cardInfo2CardInfoModel(cardInfo))
        }
        return cardInfoModels
    }


}
