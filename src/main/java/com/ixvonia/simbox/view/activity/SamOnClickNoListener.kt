/*
 * Adapts a plain Kotlin function into a dialog's "no" click listener.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.simbox.util.DialogUtil

class SamOnClickNoListener(private val function: () -> Unit) : DialogUtil.OnClickNoListener{
    override fun onClickNo() {
        function()
    }
}
