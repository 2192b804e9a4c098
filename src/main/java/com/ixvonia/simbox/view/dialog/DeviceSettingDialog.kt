package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.app.Dialog

import com.ixvonia.simbox.R

/**
 * The settings dialog of one device on the device details screen, in the app's dialog style.
 */
class DeviceSettingDialog(activity: Activity) : Dialog(activity, R.style.Dialog)
