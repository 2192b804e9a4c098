/*
 * Builds the grouped list for the call forward settings screen. loadData fetches devices with
 * their cards from DeviceManager, keeps only devices whose type is "SIMBOX", nests each usable
 * card under its device as a CardInfoItem, and passes the resulting list to the view. The
 * subscription is handed to addSubscribe from RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.bean.CardInfoItem
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.CallForwardSettingActivity

class CallForwardSettingPresenter : RxPresenter<CallForwardSettingActivity>() {

    fun loadData() {
        var subscribe = DeviceManager.getDeviceWithCards()
                .map {
                    var groupsList = arrayListOf<DeviceInfoItem>()
                    it.forEach {
                        if (it.deviceModel.deviceType == "SIMBOX") {
                            var item = DeviceInfoItem(it.deviceModel.deviceName.toString(), it.deviceModel.imei.toString())
                            it.cards.forEach {
                                // A card is kept only when CardInfoManager.cardCanUse accepts it
                                // together with its profession state.
                                if (CardInfoManager.cardCanUse(CardInfoManager.getCardProfessionState(it), it)) {
                                    item.addSubItem(CardInfoItem(it))
                                }
                            }
                            // Devices left with no usable cards are dropped, so a SIMBOX whose
                            // cards are all rejected does not appear as an empty group.
                            if (item.hasSubItem()) {
                                groupsList.add(item)
                            }
                        }
                    }

                    LogUtils.d(groupsList)
                    groupsList
                }
                .subscribe({
                    // If no view is attached, the result is discarded.
                    view?.loadDataRusult(it)
                }, {
                    // Errors are only logged, and the view gets no callback at all.
                    Timber.e("getDeviceWithCards error = $it")
                })
        addSubscribe(subscribe)
    }


}
