/*
 * A click listener for the voice option of the TrafficShareSelectDialog. It looks in
 * DeviceManager.cacheDevices for an online device with the card's IMEI and also requires the card
 * to be enabled before voice sharing starts.
 */
package com.ixvonia.simbox.view.activity

import android.view.View
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils

internal class TrafficShareStartClickListener(private val dialog: SimCardSettingActivity.TrafficShareSelectDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The card's device must be online before voice sharing can start
        var onLine = false
        // Stops at the first online device with a matching IMEI; an empty cache leaves onLine
        // false.
        for (model in DeviceManager.cacheDevices) {
            if (model.isOnLine && model.imei == dialog.activity.cardInfo?.imei) {
                onLine = true
                break
            }
        }
        LogUtils.d("onLine = $onLine" + "  , " + dialog.activity.cardInfo?.isEnabled)
        // Only when both checks pass is the dialog dismissed and voiceTrafficShare called;
        // otherwise the dialog stays open and the not_enabled toast shows, even when the device
        // being offline is the cause.
        if (onLine && dialog.activity.cardInfo != null && dialog.activity.cardInfo!!.isEnabled) {
            dialog.dismiss()
            dialog.activity.voiceTrafficShare()
        } else {
            ToastUtils.showShort(dialog.activity.getString(R.string.not_enabled))
        }
    }
}
