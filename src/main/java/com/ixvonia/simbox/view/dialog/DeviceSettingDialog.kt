package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

import com.ixvonia.simbox.R

/**
 * The progress dialog of the device details screen, shown with a message ("Restarting", "Setting")
 * while a command to the box runs, and hidden when it completes.
 */
class DeviceSettingDialog(activity: Activity) : Dialog(activity, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_device_setting)
        setCanceledOnTouchOutside(false)
    }

    fun show(message: String?) {
        findViewById<TextView>(R.id.tvDeviceSettingMessage).text = message.orEmpty()
        show()
    }
}
