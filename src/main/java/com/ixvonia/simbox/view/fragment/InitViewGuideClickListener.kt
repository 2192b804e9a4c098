/*
 * Handles clicks on the llGuide row of the personal page: it clears the first-open flag in
 * DataTransfer, then opens PermissionOperationGuideActivity, or PermissionControllerActivity when
 * Constants.openPermissionController() is true.
 */
package com.ixvonia.simbox.view.fragment

import android.view.View

import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity

internal object InitViewGuideClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        DataTransfer.setFirstOpen(false)
        if (!Constants.openPermissionController()) {
            ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java)
        } else {
            ActivityUtils.startActivity(PermissionControllerActivity::class.java)
        }
    }
}
