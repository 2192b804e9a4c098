/*
 * Handles a failed call stream by printing the stack trace and logging the error, its message, and
 * the imsi and num it was built with.
 */
package com.ixvonia.simbox.view.activity

import com.ixvonia.sdk.common.utils.Timber

import io.reactivex.functions.Consumer

internal class DoCallErrorConsumer(private val imsi:String,private val num:String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
            e.printStackTrace()
            Timber.d("doCall error = $e , message =${e.message} , imsi = $imsi  num = $num")
    }
}
