/*
 * Logs any error from the check-and-call stream at debug level and does nothing else with it.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.sdk.common.utils.Timber

import io.reactivex.functions.Consumer

internal object CheckAndCallErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.d("checkAndCall=$e")
    }
}
