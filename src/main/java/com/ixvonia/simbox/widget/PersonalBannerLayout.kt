/*
 * Clips the Banner and all of its children to a rounded rectangle with 8dp corners. The path is
 * rebuilt from the measured size on every draw, and the clip is applied before super.dispatchDraw
 * so that every child is drawn inside it.
 */
package com.ixvonia.simbox.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.annotation.AttrRes

import com.ixvonia.simbox.keyboard.DisplayUtils
import com.youth.banner.Banner

class PersonalBannerLayout: Banner {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, @AttrRes defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun dispatchDraw(canvas: Canvas) {
        val path = Path()
        path.addRoundRect(
            RectF(
                0f,
                0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat()
            ),
            DisplayUtils.dp2px(context,8f).toFloat(),
            DisplayUtils.dp2px(context,8f).toFloat(),
            Path.Direction.CW
        )
        // Clipping here, before the children are drawn, is what rounds their corners; clipping
        // after super.dispatchDraw would have no effect on them.
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }


}
