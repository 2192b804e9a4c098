package com.ixvonia.sdk.common.utils

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The sdk's Rx thread switch (the app side has the same as business.util.RxUtil.ioMain, next to
 * its result filters).
 */
object RxUtil {

    /** Work and disposal on the io pool, results on the Android main thread. */
    @JvmStatic
    fun <T> io_main(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream: Observable<T> ->
            upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /** The name the GM calls use for io_main. */
    @JvmStatic
    fun <T> _io_main(): ObservableTransformer<T, T> = io_main()
}
