/*
 * Shows a dismissable card popup anchored below a view. The constructor inflates the layout and
 * configures the PopupWindow once. show either displays it at once or waits until the anchor is
 * attached to a window, and hide dismisses it.
 */
package com.ixvonia.simbox.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R

class NotifyCardPopupWindow(var context: Context) {
    private var mPopupWindow: PopupWindow? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.popup_window_notify_card, null, false)
        // Tapping anywhere on the card closes it.
        layout.setOnClickListener {
            mPopupWindow?.dismiss()
        }
        mPopupWindow = PopupWindow(layout, WRAP_CONTENT, WRAP_CONTENT, true)
        // An empty background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow?.isOutsideTouchable = true
        mPopupWindow?.isFocusable = true
    }


    fun show(anchor: View) {
        try {
            // A view without a window token is not attached yet, and showing a popup against it
            // fails. Display is therefore deferred to the attach callback, which removes itself so
            // it fires only once.
            if (anchor.windowToken == null) {
                anchor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View?) {
                        if (v != null && v.windowToken != null) {
                            mPopupWindow?.showAsDropDown(v, 0, 0)
                            v.removeOnAttachStateChangeListener(this)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View?) {
                    }
                })
            } else {
                mPopupWindow?.showAsDropDown(anchor, 0, 0)
            }
        }catch (e:Exception){
            Timber.e("show:"+e.message)
        }
    }

    fun hide(){
        mPopupWindow?.dismiss()
    }

}
