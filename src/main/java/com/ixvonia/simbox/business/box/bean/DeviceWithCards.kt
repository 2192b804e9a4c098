/*
 * Pairs a stored device with its card records, plus an optional state query result that can be set
 * after construction.
 */
package com.ixvonia.simbox.business.box.bean

import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.dbflow.querymodels.QueryDeviceStateModel

data class DeviceWithCards(
        var deviceModel: DeviceModel,
        var cards: List<CardInfoModel>
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and it starts
     * null.
     */
    var queryDeviceStateModel: QueryDeviceStateModel? = null
    override fun toString(): String {
        return "DeviceWithCards\n(deviceModel=$deviceModel,\n cards=$cards,\n queryDeviceStateModel=$queryDeviceStateModel)"
    }
}
