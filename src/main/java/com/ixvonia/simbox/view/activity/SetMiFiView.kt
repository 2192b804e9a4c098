/*
 * A SimCardSettingActivity extension that checks, in the given scope, whether the current card's
 * IMEI is in DeviceManager's MiFi IMEI list and hides two settings views when it is.
 */
package com.ixvonia.simbox.view.activity

import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun SimCardSettingActivity.setMiFiView(scope: CoroutineScope) {
    val isMiFi = scope.async {
        // The appended "" turns a null IMEI into the string "null" before the lookup.
        DeviceManager.getMiFiDeviceImeiList().contains(cardInfo?.imei + "")
    }
    // MiFi devices hide the enable and share card settings
    if (isMiFi.await()) {
        findViewById<RelativeLayout>(R.id.enabled_view)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.shareCardSetting)?.visibility = View.GONE
    }
}
