/*
 * Draws a translucent guide overlay with a fully transparent rectangular hole and places a hint
 * text and a button below that hole. show stores the hole's edges, adds both child views relative
 * to its bottom and then redraws. onDraw fills the whole view and clears the stored rectangle. A
 * tap anywhere on the overlay removes it from its parent, which dismisses the guide.
 */
package com.ixvonia.simbox.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.ixvonia.simbox.R

/**
 * 遮罩式引导View
 */
class IndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var mListener: OnClickListener? = null
    private var mPaint: Paint? = null
    /**
     * l, t, r and b hold the edges of the hole in this view's coordinates; all are 0 until show is
     * called.
     */
    private var l = 0
    private var t = 0
    private var r = 0
    private var b = 0
    private var mBgColor = 0
    private var mTransparentColor = 0

    init {
        init()
    }

    private fun init() {
        mListener = OnClickListener { //消除自己
            val parent = parent
            // When the view has not been added to a ViewGroup, the click does nothing.
            if (parent is ViewGroup) {
                parent.removeView(this@IndicatorView)
            }
        }
        setOnClickListener(mListener)
        mBgColor = Color.parseColor("#90000000")
        mTransparentColor = 0
        //硬件加速可能会使PorterDuffXfermode失效,此时设置支持
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mPaint = Paint()
        // A ViewGroup normally skips onDraw, so turning this off is what lets the overlay and the
        // hole be drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) { //canvas绘制矩形
        super.onDraw(canvas)
        mPaint!!.color = mBgColor
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), mPaint!!)
        //切取镂空区域
        mPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        mPaint!!.color = mTransparentColor
        canvas.drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), mPaint!!)
        // Resets the xfermode so that the background rectangle is drawn normally on the next
        // onDraw.
        mPaint!!.xfermode = null
    }

    /**
     * 显示在需要显示区域
     * @param top 上
     * @param left 左
     * @param width 全宽
     * @param height 全高
     */
    fun show(top: Int, left: Int, width: Int, height: Int) {
        //存储区域矩形的四个点坐标
        this.l = left
        // For example, show(100, 20, 200, 50) gives l=20, t=100, r=220, b=150, and the hint text's
        // top margin becomes 150.
        this.t = top
        this.r = left + width
        this.b = top + height
        // Each call adds another hint text and button, and the ones added earlier stay in place.
        addIndicatorText(b)
        val dimension: Float = resources.getDimension(R.dimen.d_80)

        // The button sits d_80 below the hole's bottom, so with the example above its top margin
        // is 150 plus d_80 in pixels.
        addBtn((b + dimension).toInt())
        invalidate()
    }

    /**
     * 添加提示语
     * @param bottom 展示布局的下方
     */
    private fun addIndicatorText(bottom: Int) {
        val textlp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        textlp.leftMargin = resources.getDimension(R.dimen.d_15).toInt()
        textlp.rightMargin = textlp.leftMargin
        // The hint starts at the hole's bottom edge, measured from the parent's top through
        // ALIGN_PARENT_TOP.
        textlp.topMargin = bottom
        textlp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        val textView: View = LayoutInflater.from(context)
            .inflate(R.layout.tv_click_member_home, null)
        addView(textView, textlp)
    }

    /**
     * 添加按钮
     */
    private fun addBtn(top: Int) {
        val btnlp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        btnlp.topMargin = top
        btnlp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE)
        val btnView: View = LayoutInflater.from(context)
            .inflate(R.layout.tv_click_know, null)
        addView(btnView, btnlp)
    }
}
