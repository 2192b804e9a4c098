/*
 * Checks SyncContactManager state to tell whether the connected sync service reports a lock,
 * optionally for one contact key.
 */
package com.ixvonia.simbox.business.synccontact.util

import android.os.RemoteException
import com.ixvonia.simbox.business.synccontact.SyncContactManager

object CheckOperate {


  @Throws(RemoteException::class)
  fun isOperate(contactKey : String) :Boolean {
    // The && chain short-circuits, so the remote isLock call runs only after the earlier checks
    // pass, and its RemoteException reaches the caller.
    if(SyncContactManager.isServiceConnected()
      &&SyncContactManager.mService != null
      &&SyncContactManager.mService.isLocked
      &&SyncContactManager.mService.isLock(contactKey)) {
      return true
    }
    return false
  }


  fun isOperate() :Boolean {
    if(SyncContactManager.isServiceConnected()
      &&SyncContactManager.mService != null
      &&SyncContactManager.mService.isLocked) {
      return true
    }
    return false
  }
}
