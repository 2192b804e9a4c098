/*
 * A stateless No-button listener whose onClickNo body is empty.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.simbox.util.DialogUtil

internal object EndShareFirstNoListener : DialogUtil.OnClickNoListener {

    override fun onClickNo() {

    }
}
