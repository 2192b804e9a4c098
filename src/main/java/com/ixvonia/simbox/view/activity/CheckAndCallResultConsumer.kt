/*
 * Logs the Boolean result of the check-and-call stream at debug level and does nothing else with
 * it.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.sdk.common.utils.Timber

import io.reactivex.functions.Consumer

internal object CheckAndCallResultConsumer : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        Timber.d("checkAndCall=$b")
    }
}
