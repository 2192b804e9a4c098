/*
 * Wraps a lambda as a dialog no-button listener that runs it when clicked.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.simbox.util.DialogUtil

internal class MessageChatOnClickNoWrapper(val function: () -> Unit) : DialogUtil.OnClickNoListener {
    override fun onClickNo() {
        function()
    }
}
