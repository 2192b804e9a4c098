/*
 * Draws a fixed-size floating call button: a white rounded card with a divider-colored outline, a
 * bitmap icon centered in its upper area and a text label centered in the band below the icon. All
 * sizes and positions are computed once in init from the FloatManager constants. onMeasure reports
 * that fixed size and ignores the parent's specs, and onDraw reuses the precomputed rects. setText
 * swaps the label and schedules a redraw.
 */
package com.ixvonia.simbox.view.custom.floatcall

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.dip2px
import com.ixvonia.simbox.util.sp2px

class FloatCallButton @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(mContext, attrs, defStyleAttr) {

    private var textPaint = Paint()
    private var bgPaint = Paint()
    private var text = "正在通话"
    private var textSize: Float = 12F
    private var textRect = Rect()
    private var srcRect = Rect()    // bitmap source
    private var dstRect = Rect()    // bitmap pos
    private var bgRectF = RectF()

    private var mWidth = 0
    private var mHeight = 0
    private var bitmap: Bitmap? = null

    init {
        mWidth = context.dip2px(FloatManager.FLOAT_CALL_BUTTON_WIDTH)
        mHeight = context.dip2px(FloatManager.FLOAT_CALL_BUTTON_HEIGHT)

        bgPaint.isAntiAlias = true
        bgPaint.isDither = true
        // The card rect is inset by this same half-dip, so the outline stays inside the view.
        bgPaint.strokeWidth = context.dip2px(0.5F).toFloat()
        bgPaint.color = ContextCompat.getColor(context, R.color.action_bar_color)
        textSize = context.sp2px(textSize)
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.color = ContextCompat.getColor(context, R.color.blue_text_color)
        textPaint.textSize = textSize
        textPaint.getTextBounds(text, 0, text.length, textRect)

        bitmap = BitmapFactory.decodeResource(resources, R.mipmap.float_call_button)
        srcRect.left = 0
        srcRect.top = 0
        srcRect.bottom = bitmap?.height!!
        srcRect.right = bitmap?.width!!


        dstRect.left = (mWidth - bitmap?.width!!) / 2
        // The icon is centered vertically in the height left after reserving a 20dp strip for the
        // text. For example, with a 100px height, 20dp at 40px and a 40px bitmap, top = (100 - 40
        // - 40) / 2 = 10.
        dstRect.top = (mHeight - context.dip2px(20F) - bitmap?.height!!) / 2
        dstRect.right = dstRect.left + bitmap?.width!!
        dstRect.bottom = dstRect.top + bitmap?.height!!

        bgRectF.left = context.dip2px(0.5F).toFloat()
        bgRectF.top = context.dip2px(0.5F).toFloat()
        bgRectF.right = mWidth.toFloat() - context.dip2px(0.5F)
        bgRectF.bottom = mHeight.toFloat() - context.dip2px(0.5F)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(mWidth, mHeight)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // One paint is used twice here: fill first, then stroke, so the outline is drawn on top of
        // the white fill.
        bgPaint.style = Paint.Style.FILL
        bgPaint.color = ContextCompat.getColor(context, R.color.white)
        canvas?.drawRoundRect(bgRectF, 10F, 10F, bgPaint)
        bgPaint.style = Paint.Style.STROKE
        bgPaint.color = ContextCompat.getColor(context, R.color.divider_color)
        canvas?.drawRoundRect(bgRectF, 10F, 10F, bgPaint)

        canvas?.drawBitmap(bitmap, srcRect, dstRect, null)

        // Bounds are measured again because setText may have changed the label since init.
        textPaint.getTextBounds(text, 0, text.length, textRect)
        val x = (mWidth / 2F - textRect.width() / 2F)
        val fontMetrics = textPaint.fontMetrics
        // This centers the text between the icon's bottom and the view's bottom. Ascent is
        // negative, so subtracting half of ascent plus descent moves the baseline down until the
        // glyphs are vertically centered on that midpoint.
        val y = ((mHeight + dstRect.bottom) / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2)
        canvas?.drawText(text, x, y, textPaint)
    }

    fun setText(text: String) {
        this.text = text
        // Only a redraw is requested, because the measured size never depends on the text.
        invalidate()
    }
}
