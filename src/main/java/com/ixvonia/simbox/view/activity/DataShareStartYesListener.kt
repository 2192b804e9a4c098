/*
 * A stateless Yes-button listener whose onClickYes opens DataTrafficShareActivity through
 * ActivityUtils, passing an empty Bundle.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DialogUtil

internal object DataShareStartYesListener : DialogUtil.OnClickYesListener {

    override fun onClickYes() {
        val bundle = Bundle()
        ActivityUtils.startActivity(bundle, DataTrafficShareActivity::class.java)
    }
}
