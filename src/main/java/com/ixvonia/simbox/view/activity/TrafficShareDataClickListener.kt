/*
 * A click listener that dismisses the TrafficShareSelectDialog and then starts data traffic
 * sharing, but only when the activity holds device info that reports the device as online.
 */
package com.ixvonia.simbox.view.activity

import android.view.View
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.ToastUtils

internal class TrafficShareDataClickListener(private val dialog: SimCardSettingActivity.TrafficShareSelectDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        if (null != dialog.activity.deviceInfo) {
            // A deviceSipState of "1" counts as online; any other value shows the offline toast.
            if ("1" == dialog.activity.deviceInfo?.deviceSipState) {
                dialog.activity.dataTrafficShare()
            } else {
                ToastUtils.showShort(dialog.activity.getString(R.string.device_off_line))
            }
        } else {
            // Without cached device info, sharing doesn't start on this click; the presenter
            // queries the device info by the card's IMEI instead.
            dialog.activity.mPresenter?.queryDeviceInfo(dialog.activity.cardInfo?.imei)
        }
    }
}
