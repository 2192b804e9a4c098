/*
 * Shows one draggable overlay button in its own window. Tapping the button opens CallActivity, and
 * after a drag the button slides to the nearer side edge. The public showFloatCallButton first
 * removes any earlier button and finds a live Activity. It then reads the touch slop and window
 * service and attaches the touch listener, and the private overload computes bounds and adds the
 * view. All state sits in this singleton, so the touch listener and the animator change the same
 * params object.
 */
package com.ixvonia.simbox.view.custom.floatcall

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.ViewUtil
import com.ixvonia.simbox.util.dip2px
import com.ixvonia.simbox.util.getScreenHeight
import com.ixvonia.simbox.util.getScreenWidth
import com.ixvonia.simbox.view.activity.CallActivity
import java.lang.ref.WeakReference

object FloatManager {
    /**
     * Pixel size of the button, computed by initBorder from the dp constants below.
     */
    private var callButtonWidth = 0
    private var callButtonHeight = 0

    /**
     * Sizes in dp, converted with dip2px in initBorder.
     */
    val FLOAT_CALL_BUTTON_WIDTH = 70f

    val FLOAT_CALL_BUTTON_HEIGHT = 85f

    /**
     * One params object, created on each show and changed in place by dragging and by the snap
     * animation.
     */
    private var params: LayoutParams? = null
    private var windowManager: WindowManager? = null
    /**
     * Held weakly so the singleton does not keep the Activity alive, and cleared by
     * hideFloatCallButton.
     */
    private var context: WeakReference<Context>? = null
    private var floatCallButton: FloatCallButton? = null

    private var mTouchSlop = 0
    /**
     * Last raw pointer position, updated on each move so that each move adds only the change since
     * the previous event.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * ACTION_DOWN position, used on release to tell a tap from a drag.
     */
    private var firstDownX = 0f
    private var firstDownY = 0f


    /**
     * Pixel bounds for params.x and y, set by initBorder. Example: a 1080px wide screen at density
     * 3 gives a 210px button and a 30px margin, so maxRight is 1080 - 210 - 30 = 840.
     */
    private var minLeft = 0
    private var maxRight = 0
    private var minHeight = 0
    private var maxHeight = 0

    /**
     * Only an Activity is accepted. Any other context leaves mcontext null, and the method returns
     * without showing anything.
     */
    fun showFloatCallButton(context: Context, floatText: String? = null) {
        var mcontext: Activity? = null
        if (context is Activity) {
            mcontext = context
        }
        // fall back to the top activity when the given one is already finishing
        if (mcontext != null && mcontext.isFinishing) {
            mcontext = ActivityUtils.getTopActivity()
        }
        if (mcontext == null || mcontext.isFinishing) {
            return
        }
        Timber.d("showFloatCallButton 1111 $floatCallButton    context = $mcontext")
        // Removes any earlier button so that only one is attached at a time.
        hideFloatCallButton()
        this.context = WeakReference<Context>(mcontext)
        val viewConfiguration = ViewConfiguration.get(mcontext)
        // Pixels a pointer may move before isDrag reports a drag.
        this.mTouchSlop = viewConfiguration.getScaledTouchSlop()
        this.windowManager = mcontext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        floatCallButton = FloatCallButton(mcontext)
        Timber.d("showFloatCallButton 222 $floatCallButton     context = $mcontext")
        floatText?.let{
            floatCallButton?.setText(floatText)
        }
        floatCallButton?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        var currentX = event.rawX
                        var currentY = event.rawY
                        // Example: with params.x at 830 and a move of +20, x becomes 850 and is
                        // clamped to maxRight 840.
                        val moveX = currentX - downX
                        val moveY = currentY - downY
                        params!!.x += moveX.toInt()
                        params!!.y += moveY.toInt()
                        if (params!!.x < minLeft) {
                            params!!.x = minLeft
                        } else if (params!!.x > maxRight) {
                            params!!.x = maxRight
                        }
                        if (params!!.y < minHeight) {
                            params!!.y = minHeight
                        } else if (params!!.y > maxHeight) {
                            params!!.y = maxHeight
                        }
                        if (floatCallButton != null) {
                            windowManager?.updateViewLayout(floatCallButton, params)
                        }
                        // Stores this position so the next move is measured from here rather than
                        // from the first touch.
                        downX = currentX
                        downY = currentY
                    }
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX
                        downY = event.rawY
                        firstDownX = event.rawX
                        firstDownY = event.rawY
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Distance is measured from the first touch, so a drag that ends back near
                        // its start counts as a tap.
                        val dragged = isDrag(
                            event.rawX.toInt() - firstDownX,
                            event.rawY.toInt() - firstDownY
                        )
                        if (dragged) {
                            transitionAnim()
                        } else {
                            // A tap starts CallActivity from the application object, which is why
                            // NEW_TASK is set.
                            val intent = Intent(mcontext, CallActivity::class.java)
                            //非Activity中开启需要
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            SimboxApp.getInstance().startActivity(intent)
                        }
                        // Returns true for a drag and false for a tap.
                        return dragged
                    }
                }
                return false
            }

        })
        showFloatCallButton()
    }

    /**
     * Leaves the window unchanged when no button exists, but always drops the stored context.
     */
    fun hideFloatCallButton() {
        Timber.d("hideFloatCallButton $windowManager      $floatCallButton")
        val button = floatCallButton
        if (button != null) {
            // Removes the view synchronously before the field is cleared.
            windowManager?.removeViewImmediate(button)
            floatCallButton = null
        }
        context?.clear()
        context = null
    }

    /**
     * Needs context and floatCallButton to be set first, because it dereferences them with !!.
     */
    private fun showFloatCallButton() {
        initBorder()
        params = LayoutParams()
        params!!.width = callButtonWidth
        params!!.height = callButtonHeight
        params!!.gravity = Gravity.START or Gravity.TOP
        // Each new button starts at the right edge, 86dp from the top.
        params!!.x = maxRight
        params!!.y = context!!.get()!!.dip2px(86F)
        // Before API 26 TYPE_PHONE is used; from API 26 on, TYPE_APPLICATION_OVERLAY is used.
        params!!.type =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) LayoutParams.TYPE_PHONE else LayoutParams.TYPE_APPLICATION_OVERLAY
        // Lets touches outside the button reach the windows behind it and keeps the button from
        // taking input focus.
        params!!.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_NOT_FOCUSABLE
        params!!.format = PixelFormat.RGBA_8888
        Timber.d("showFloatCallButton addView  windowManager = $windowManager    floatCallButton = $floatCallButton   params = $params  context = $context")
        windowManager?.addView(floatCallButton, params)
    }

    private fun initBorder() {
        val mcontext = context!!.get()!!
        callButtonWidth = mcontext.dip2px(FLOAT_CALL_BUTTON_WIDTH)
        callButtonHeight = mcontext.dip2px(FLOAT_CALL_BUTTON_HEIGHT)
        minLeft = mcontext.dip2px(10F)
        maxRight = getScreenWidth(mcontext) - callButtonWidth - mcontext.dip2px(10F)
        minHeight = 0
        // Also subtracts the system UI height so the button stays above the bottom bars.
        maxHeight = (getScreenHeight(mcontext) - callButtonHeight) - mcontext.dip2px(10F) - ViewUtil.getSystemUiHeightForPx(mcontext)
    }

    /**
     * Receives params.x, the button's left edge, and compares the button's centre with the screen
     * middle. Example: screen 1080, button 210, x 400 gives a centre of 505, which is less than
     * 540, so the button goes left.
     */
    private fun isOffsetLeft(rawX: Float): Boolean {
        val halfScreenWidth = getScreenWidth(context?.get()?:return false) / 2f
        val offsetX = rawX + callButtonWidth / 2
        return offsetX < halfScreenWidth
    }

    /**
     * Compares the Euclidean distance with the touch slop.
     */
    private fun isDrag(dx: Float, dy: Float): Boolean {
        val distance = Math.sqrt((dx * dx + dy * dy).toDouble())
        return distance > mTouchSlop
    }

    /**
     * Does nothing if the button already sits at either edge. Otherwise it animates x over 300ms
     * to the nearer edge.
     */
    private fun transitionAnim() {
        val start = params!!.x
        if (start == minLeft) {
            return
        }
        if (start == maxRight) {
            return
        }
        val end: Int
        if (isOffsetLeft(start.toFloat())) {
            end = minLeft
        } else {
            end = maxRight
        }
        val valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator.setDuration(300L)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Once hide has cleared the button, updates stop touching the window, though
                    // the animator keeps running.
                    if (floatCallButton == null) {
                        return
                    }
                    val currentX = animation.animatedValue as Int
                    params?.x = currentX
                    windowManager?.updateViewLayout(floatCallButton, params)
                }
            })
        valueAnimator.start()
    }

    /**
     * Ignores the call when no button is shown or the text is null.
     */
    fun setText(text: String?) {
        if (floatCallButton == null) {
            return
        }

        text ?:return
        floatCallButton?.setText(text)
    }
}
