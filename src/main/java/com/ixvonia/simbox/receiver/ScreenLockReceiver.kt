/*
 * Watches screen and unlock broadcasts. Only ACTION_USER_PRESENT, sent once the user unlocks,
 * acts: it asks SimboxApp to launch the call activity. Other actions are only logged.
 */
package com.ixvonia.simbox.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.ixvonia.simbox.SimboxApp

class ScreenLockReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        Log.e("info", "ScreenLockReceiver === $action")
        when (action) {
            Intent.ACTION_SCREEN_ON -> {
            }
            Intent.ACTION_SCREEN_OFF -> {

            }

            Intent.ACTION_USER_PRESENT -> {
                SimboxApp.getInstance().launchCallActivity()
            }
            else -> {

            }
        }
    }
}
