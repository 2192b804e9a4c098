/*
 * A MotionLayout whose transition progress follows the collapse of its AppBarLayout parent. It
 * registers itself as the offset listener when attached, and only if its direct parent is an
 * AppBarLayout.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.motion.widget.MotionLayout

import com.google.android.material.appbar.AppBarLayout

class CollapsibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? =
    null, defStyleAttr: Int = 0) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The offset is 0 when expanded and negative when collapsing; offset -150 with range 300
        // gives progress 0.5.
        val progress = (-verticalOffset).toFloat()
        var totalScrollRange = appBarLayout?.totalScrollRange!!
        setProgress(progress / totalScrollRange.toFloat())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var parent = this.parent
        if (parent is AppBarLayout) {
            parent?.addOnOffsetChangedListener(this)
        }
    }
}
