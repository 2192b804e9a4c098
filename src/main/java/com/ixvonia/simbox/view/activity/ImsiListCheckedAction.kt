/*
 * Given a card list, splits the IMSIs into on and off lists, moves the activity's current card to
 * the list that isChecked asks for, and sends both lists with the card's IMEI through
 * CardInfoManager.onOffImsi. ImsiOnOffCallBack gets the reply, and the returned disposable joins
 * the activity's mCompositeDisposable.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.ToastUtils
import io.reactivex.disposables.Disposable

internal class ImsiListCheckedAction(private val activity: SimCardSettingActivity, private val isChecked: Boolean) : (List<CardInfoModel>) -> Unit {

    override fun invoke(cardInfoList: List<CardInfoModel>) {
        val onImsiList = ArrayList<String>()
        val offImsiList = ArrayList<String>()
        for (model in cardInfoList) {
            // Only enabled cards with cardStatus 0 count as on; every other card goes to the off
            // list.
            if (model.isEnabled && 0 == model.cardStatus) {
                onImsiList.add(model.imsi!!)
            } else {
                offImsiList.add(model.imsi!!)
            }
        }
        // At most two cards may be on: for example, with two other cards already on, turning this
        // one on shows the limit toast and resets the switch to off without sending a request.
        if (onImsiList.size >= 2 && isChecked && !onImsiList.contains(activity.cardInfo?.imsi)) {
            ToastUtils.makeToastOnUIShort(activity.getString(R.string.device_details_sim_setting_limit))
            activity.setSwitchState(false)
            return
        }

        // Returns early when the card is already in the requested state, so no loading is shown
        // and no request is sent.
        if (isChecked) {
            if (onImsiList.contains(activity.cardInfo?.imsi!!)) {
                return
            }
            onImsiList.add(activity.cardInfo?.imsi!!)
            offImsiList.remove(activity.cardInfo?.imsi!!)
        } else {
            if (offImsiList.contains(activity.cardInfo?.imsi!!)) {
                return
            }
            // 关闭卡
            onImsiList.remove(activity.cardInfo?.imsi!!)
            offImsiList.add(activity.cardInfo?.imsi!!)
        }
        activity.showLoading(false)

        val disposable: Disposable = CardInfoManager.onOffImsi(activity.cardInfo?.imei!!, onImsiList, offImsiList, ImsiOnOffCallBack(activity, onImsiList, offImsiList))
        activity.mCompositeDisposable?.add(disposable)
    }
}
