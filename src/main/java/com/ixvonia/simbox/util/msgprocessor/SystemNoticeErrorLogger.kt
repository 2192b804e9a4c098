/*
 * Logs at error level any throwable that reaches this RxJava consumer, together with the raw
 * message text, so the failed notice can be traced.
 */
package com.ixvonia.simbox.util.msgprocessor

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import io.reactivex.functions.Consumer

internal class SystemNoticeErrorLogger(private val boxMessage: SimBoxMessage) : Consumer<Throwable> {
  override fun accept(e: Throwable) {
    Timber.e("_SYSTEM_NOTICE  error = $e" + "    msg = ${boxMessage.message}")
  }
}
