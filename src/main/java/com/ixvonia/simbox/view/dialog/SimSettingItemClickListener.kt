/*
 * Passes each adapter item click, with its IMSI, on to the dialog's setMasterCard.
 */
package com.ixvonia.simbox.view.dialog

import com.ixvonia.simbox.adapter.SimSettingAdapter

class SimSettingItemClickListener(private val dialog: SimSettingDialog):
        SimSettingAdapter.OnItemClickListener {
    override fun onItemClick(imsi: String?) {
        dialog.setMasterCard(imsi)
    }
}
