/*
 * A click listener whose only action is to cancel the TrafficShareSelectDialog it was given.
 */
package com.ixvonia.simbox.view.activity

import android.view.View

internal class TrafficShareCancelClickListener(private val dialog: SimCardSettingActivity.TrafficShareSelectDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
