package com.ixvonia.simbox.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts that may be asked for from any thread: they are always shown on the main thread.
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun show(text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        val action = Runnable { Toast.makeText(Utils.getApp(), text, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }

    @JvmStatic
    fun makeToastOnUIShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun makeToastOnUILong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShort(resId: Int) = show(Utils.getApp().getString(resId), Toast.LENGTH_SHORT)
}
