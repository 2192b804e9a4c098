/*
 * Dismiss listener for the permission tip that does nothing.
 */
package com.ixvonia.simbox.view.activity

import android.content.DialogInterface

internal object PermissionTipDismissListener : DialogInterface.OnDismissListener {
  override fun onDismiss(di: DialogInterface?) {
  }

}
