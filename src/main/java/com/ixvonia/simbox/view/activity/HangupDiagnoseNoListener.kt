/*
 * Handles the dialog's no button by doing nothing at all.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.simbox.util.DialogUtil

internal object HangupDiagnoseNoListener : DialogUtil.OnClickNoListener {
  override fun onClickNo() {
  }

}
