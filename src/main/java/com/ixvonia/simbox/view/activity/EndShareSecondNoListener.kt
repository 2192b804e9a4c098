/*
 * A stateless No-button listener whose onClickNo body is empty.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.simbox.util.DialogUtil

internal object EndShareSecondNoListener : DialogUtil.OnClickNoListener {

    override fun onClickNo() {

    }
}
