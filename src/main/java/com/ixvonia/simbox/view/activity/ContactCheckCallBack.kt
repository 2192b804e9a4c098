/*
 * Receives the contact-lookup result, which must be a non-null Boolean for the cast. Only when the
 * number is not a contact does it call contactCheckInvoke on the activity's main scope.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.weex.module.CallBack
import kotlinx.coroutines.launch

internal class ContactCheckCallBack(private val activity: CallActivity) : CallBack {
  override fun invoke(data: Any?) {
    val isContact = data as Boolean
    Timber.d("showContact number = ${activity.number} , isContact = $isContact")
    if (!isContact) {
      activity.mainScope.launch {
        activity.contactCheckInvoke(this@ContactCheckCallBack, isContact)
      }
    }
  }

}
