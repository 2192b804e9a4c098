/*
 * Consumes recording timer errors by printing their stack trace.
 */
package com.ixvonia.simbox.view.activity

import io.reactivex.functions.Consumer

internal object RecordErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    t.printStackTrace()
  }
}
