/*
 * Handles the reply to the IMSI on/off request sent by ImsiListCheckedAction by hiding the
 * activity's loading indicator and showing a toast for the outcome. It keeps the on and off lists
 * it was built with, using their sizes in the success log and the on list to set the switch back
 * after an error. hideLoading is also called in onCompleted.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.response.NetImsiStateRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.ToastUtils

internal class ImsiOnOffCallBack(private val activity: SimCardSettingActivity,
                                   private val onImsiList: List<String>,
                                   private val offImsiList: List<String>) : UKCallBack<BSSResult<List<NetImsiStateRes>>>() {

    override fun onSuccess(data: BSSResult<List<NetImsiStateRes>>) {
        super.onSuccess(data)
        activity.hideLoading()
        // A null data payload counts as a failure even though onSuccess was reached.
        if (data.data == null) {
            Timber.d("重启卡失败， data is null")
            ToastUtils.showShort(R.string.device_details_sett_failure)
        } else {
            Timber.d("重启卡成功， imei = " + activity.cardInfo?.imei + " , onImsiListSize = " + onImsiList.size + " , offImsiList = " + offImsiList.size)
            ToastUtils.showShort(R.string.device_details_sett_successful)
        }
    }

    override fun onError(code: String, message: String) {
        super.onError(code, message)
        activity.hideLoading()
        Timber.d("重启卡失败， code = $code , message = $message")
        // The server's message is shown when it is non-empty; otherwise the generic failure string
        // is used.
        if (message.isNotEmpty()) {
            ToastUtils.makeToastOnUIShort("" + message)
        } else {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.device_details_sett_failure))
        }
        // Revert the switch to the state before the failed request
        if (onImsiList.contains(activity.cardInfo?.imsi)) {
            activity.setSwitchState(false)
        } else {
            activity.setSwitchState(true)
        }
    }

    override fun onCompleted() {
        super.onCompleted()
        activity.hideLoading()
    }
}
