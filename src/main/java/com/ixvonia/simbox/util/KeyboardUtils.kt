package com.ixvonia.simbox.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import java.util.WeakHashMap

object KeyboardUtils {
    private val listeners = WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>()

    interface OnSoftInputChangedListener {
        /** [height] is the soft keyboard's height in pixels, 0 when it is hidden. */
        fun onSoftInputChanged(height: Int)
    }

    @JvmStatic
    fun showSoftInputUsingToggle(context: Context?) {
        context ?: return
        if (context is Activity && isSoftInputVisible(context)) return
        imm(context)?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    @JvmStatic
    fun hideSoftInputUsingToggle(context: Context?) {
        context ?: return
        if (context is Activity && !isSoftInputVisible(context)) return
        imm(context)?.toggleSoftInput(0, 0)
    }

    @JvmStatic
    fun isSoftInputVisible(activity: Activity): Boolean = softInputHeight(activity) > 0

    @JvmStatic
    fun registerSoftInputChangedListener(activity: Activity, listener: OnSoftInputChangedListener) {
        unregisterSoftInputChangedListener(activity)
        var last = softInputHeight(activity)
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val height = softInputHeight(activity)
            if (height != last) {
                last = height
                listener.onSoftInputChanged(height)
            }
        }
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        listeners[activity] = layoutListener
    }

    @JvmStatic
    fun unregisterSoftInputChangedListener(activity: Activity) {
        listeners.remove(activity)?.let {
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /** Height of the window part covered by the keyboard: decor height less the visible frame, beyond the nav bar. */
    private fun softInputHeight(activity: Activity): Int {
        val decor = activity.window.decorView
        val r = Rect()
        decor.getWindowVisibleDisplayFrame(r)
        val covered = decor.rootView.height - r.bottom
        val threshold = (100 * activity.resources.displayMetrics.density).toInt()
        return if (covered > threshold) covered else 0
    }
}
