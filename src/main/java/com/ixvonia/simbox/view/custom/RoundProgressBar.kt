/*
 * Draws a circular progress indicator: a stroked circle, a sweep-gradient arc for the progress
 * and, optionally, a centered bitmap and a percentage text. The constructor reads styled
 * attributes into fields and builds three Paint objects from them. onMeasure falls back to
 * getMinSize when the size is not exact, and onDraw paints the bitmap, then the text, then the
 * ring and arc. The gradient shader is cached in a field and cleared by setProgress and
 * setShaderColor, so setShader rebuilds it on the next draw. The bitmap is recycled on detach and
 * decoded again from the kept resource id on attach.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.ixvonia.simbox.R
import kotlin.math.max

/**
 * 圆形渐变进度条
 */
class RoundProgressBar : View {
    /**
     * -1 means no resource id is set; onAttachedToWindow only decodes again when the id differs
     * from it.
     */
    private var mBitmapResId = -1//图片的资源ID
    private var showBitmap = true
    /**
     * Without the matching attribute, this value and the two widths below are used as raw pixels:
     * the sp and dp conversions in the constructor are only getDimension fallbacks, reached only
     * when the attribute is present.
     */
    private var mTextSize:Float = 14.0f //字体大小
    private var mTextColor:Int = Color.GRAY //字体颜色
    private var mCircleColor:Int  = Color.GRAY//灰色圆圈的颜色
    private var mCircleWidth:Float = 1.0f//灰色圆圈的宽
    private var mProgressWidth:Float = 1.0f //进度区的宽
    private var showText = false
    private var mProgressStartColor = 0 //进度区 渐变色开始处颜色
    private var mProgressEndColor = 0 //进度区 渐变色结束处颜色
    /**
     * A percentage: drawCircle maps 0–100 to 0–360 degrees and setShader divides it by 100.
     */
    private var progress = 0.0f//进度
    private var mBitmap: Bitmap? = null //图片属性

    private var mTextPaint: Paint? = null
    private var mCirclePaint: Paint? = null
    private var mProgressPaint: Paint? = null


    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.RoundProgressBar,
                defStyleAttr, 0)
        val n = ta.indexCount
        // getIndex only visits attributes actually set in XML or the style, so every other field
        // keeps its initializer.
        for (i in 0 until n){
            val attr = ta.getIndex(i)
            when(attr){
                R.styleable.RoundProgressBar_bitmap_res ->{
                    mBitmapResId = ta.getResourceId(attr,-1)
                    mBitmap = getBitmap(mBitmapResId)
                }
                R.styleable.RoundProgressBar_circle_color->{
                    mCircleColor = ta.getColor(attr,Color.GRAY)
                }
                R.styleable.RoundProgressBar_circle_width->{
                    mCircleWidth = ta.getDimension(attr,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCircleWidth, resources.displayMetrics))
                }
                R.styleable.RoundProgressBar_progress->{
                    progress = ta.getFloat(attr,0.0f)
                }
                R.styleable.RoundProgressBar_progress_end_color->{
                    mProgressEndColor = ta.getColor(attr, 0)
                }
                R.styleable.RoundProgressBar_progress_start_color->{
                    mProgressStartColor = ta.getColor(attr, 0)
                }
                R.styleable.RoundProgressBar_progress_width->{
                    mProgressWidth = ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mProgressWidth, resources.displayMetrics))
                }
                R.styleable.RoundProgressBar_show_bitmap->{
                    showBitmap = ta.getBoolean(attr,true)
                }
                R.styleable.RoundProgressBar_show_text->{
                    showText = ta.getBoolean(attr,false)
                }
                R.styleable.RoundProgressBar_text_color->{
                    mTextColor = ta.getColor(attr,Color.GRAY)
                }
                R.styleable.RoundProgressBar_text_size->{
                    mTextSize = ta.getDimension(attr,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, resources.displayMetrics))
                }
            }
        }
        // The TypedArray is returned to the pool here and not touched afterwards.
        ta.recycle()

        // The paints are built once from the values read above; after this only the progress
        // paint's shader changes.
        mTextPaint = Paint()
        mTextPaint?.isAntiAlias = true//抗锯齿
        mTextPaint?.isDither = true//防抖动
        mTextPaint?.textSize = mTextSize//设置字体大小
        mTextPaint?.color = mTextColor//设置字体颜色
        // 外部圆圈Paint
        mCirclePaint = Paint()
        mCirclePaint?.isAntiAlias = true
        mCirclePaint?.strokeWidth = mCircleWidth
        mCirclePaint?.isDither = true
        mCirclePaint?.color = mCircleColor
        mCirclePaint?.style = Paint.Style.STROKE
        mCirclePaint?.strokeCap = Paint.Cap.ROUND
        // 外部进度条Paint
        mProgressPaint = Paint()
        // The progress paint gets no color of its own; the SweepGradient set in setShader supplies
        // it.
        mProgressPaint?.strokeWidth = mProgressWidth
        mProgressPaint?.isAntiAlias = true
        mProgressPaint?.isDither = true
        mProgressPaint?.style = Paint.Style.STROKE
    }

    /**
     * A missing id throws Resources.NotFoundException, which is caught here. Undecodable data also
     * ends as null, so the view then measures and draws as if no bitmap were set.
     */
    private fun getBitmap(resId: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Clearing gradient makes setShader build a shader with the new colors on the next draw.
     */
    fun setShaderColor(startColor:  Int,endColor:Int){
        this.mProgressStartColor = startColor
        this.mProgressEndColor = endColor
        gradient = null
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) { //计算了控件的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each axis is computed on its own; with wrap_content on both axes both get getMinSize, so
        // the view is square.
        setMeasuredDimension(measureSize(widthMeasureSpec).toInt(), measureSize(heightMeasureSpec).toInt())
    }

    private fun getMinSize():Float{
        var min_w = 0f
        var min_h = 0f
        if (mBitmap != null){//如果显示的是图片
            min_w = mBitmap!!.width.toFloat()
            min_h = mBitmap!!.height.toFloat()
        }else{
            min_h = 0f
            min_w = 0f
        }
        //文字高度
        val font_height = (mTextPaint!!.descent()-mTextPaint!!.ascent())
        // Room is reserved for the wider of the bitmap and the text "100%", plus padding and both
        // stroke widths twice. Example: a 48×48 bitmap, text 40 wide and 19 high, no padding,
        // circle width 1 and progress width 4 give 48+2+8 = 58 on both axes.
        val minFaceSize_w = max(min_w,mTextPaint!!.measureText("100%"))+ paddingLeft + paddingRight + mCircleWidth*2 + mProgressWidth*2
        val minFaceSize_h = max(min_h, font_height)+ paddingTop + paddingBottom + mCircleWidth*2.toFloat() + mProgressWidth*2
        // Taking the larger axis makes both dimensions the same under wrap_content.
        return  max(minFaceSize_w, minFaceSize_h)
    }

    private fun measureSize(measureSpec: Int): Float {
        var result = 0f
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        // AT_MOST and UNSPECIFIED both take getMinSize; the spec's size is not consulted in those
        // modes.
        result = if (mode == MeasureSpec.EXACTLY) {
            //结构已经精确指定width或height的值
            size.toFloat()
        } else {
            //parent没有给出具体的数值,比如wrap_content
            //this View就需要自己设定一个最小值
            getMinSize()
        }
        return result
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The call order sets the z-order: bitmap first, text over it, and the ring and arc last.
        drawBitmap(canvas)
        drawText(canvas)
        drawCircle(canvas)
    }

    /**
     * 中间图片
     */
    private fun drawBitmap(canvas: Canvas?) {
        if (!showBitmap || mBitmap == null || canvas == null)return
        //对图片进行修正
        canvas.drawBitmap(mBitmap!!,(measuredWidth - mBitmap!!.width)/2f,(measuredHeight - mBitmap!!.height)/2f,mTextPaint)
    }

    /**
     * 中间文字
     */
    private fun drawText(canvas: Canvas?) {
        if (!showText)return
        // toInt truncates, so a progress of 33.9 shows as "33%".
        val percent = progress.toInt()
        val text = "$percent%"
        val tWidth = mTextPaint!!.measureText(text)//取text的宽度
        val ascent = -mTextPaint!!.ascent()
        // Adding ascent minus descent to the height and halving it centers the glyph box. For a
        // height of 100, ascent 15 and descent 4, bot is 11 and the baseline sits at 55.5.
        val bot = ascent - mTextPaint!!.descent()
        canvas?.drawText(text,((measuredWidth - tWidth)/2),((measuredHeight + bot)/2),mTextPaint)
    }

    /**
     * Cached between draws; null means setShader must build a new one.
     */
    private var gradient:Shader? = null//渐变色

    /**
     * 画灰色圆圈和进度条
     */
    private fun drawCircle(canvas: Canvas?) {
        // The radius comes from the width only and leaves half the circle stroke plus one progress
        // width inside the edge.
        val radius = ((measuredWidth - mCircleWidth)/2) - mProgressWidth
        //画内部大圆
        canvas?.drawCircle((measuredWidth/2.toFloat()),(measuredHeight/2.toFloat()),radius,mCirclePaint)
        //进度条渐变色
        setShader()
        // Example: a progress of 25 gives a 90 degree sweep, drawn clockwise from -90 (the top) to
        // the 3 o'clock position.
        val process_value = 360*progress/100
        // Insetting by half the stroke width keeps the arc's stroke inside the measured bounds.
        val oval = RectF(mProgressWidth/2,mProgressWidth/2,(measuredWidth - mProgressWidth/2),(measuredHeight - mProgressWidth/2))
        //画进度
        canvas?.drawArc(oval,(-90).toFloat(),process_value,false,mProgressPaint)
    }

    private fun setShader(){
        // The shader depends on the current size, the progress and both colors. It is built once
        // and reused until a setter clears it.
        if (gradient == null){
            val matrix = Matrix()//将渐变效果旋转-90度,使起始位置与效果对应
            matrix.setRotate((-90).toFloat(),(measuredWidth/2.toFloat()),(measuredHeight/2.toFloat()))
            //渐变末端位置在进度处再减去0.017
            gradient = SweepGradient((measuredWidth/2.toFloat()),(measuredHeight/2.toFloat()), intArrayOf(mProgressStartColor,mProgressEndColor), floatArrayOf(0f,progress/100-0.017f))
            (gradient as SweepGradient).setLocalMatrix(matrix)//需要添加这个矩阵
        }
        mProgressPaint?.shader = gradient
    }

    fun setShowText(showText:Boolean){
        this.showText = showText
        invalidate()
    }

    fun setShowBitmap(showBitmap:Boolean){
        this.showBitmap = showBitmap
        invalidate()
    }

    /**
     * The value is stored as given; nothing limits it to 0–100.
     */
    fun setProgress(progress:Float) { //对外提供进度传入
        this.progress = progress
        // The gradient ends at the progress, so it is rebuilt on the next draw.
        gradient = null
        invalidate()
    }

    fun setBitmap(resId: Int) {
        // The id is kept so the bitmap can be decoded again when the view is re-attached.
        mBitmapResId = resId
        mBitmap = getBitmap(resId)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detach recycled and dropped the bitmap; decode it again from the kept id so a view that
        // is re-attached (a pager or list) still draws it and measures around it.
        if (mBitmap == null && mBitmapResId != -1) {
            mBitmap = getBitmap(mBitmapResId)
            // requestLayout is needed because getMinSize depends on the bitmap's size.
            requestLayout()
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The bitmap is recycled and dropped on detach; onAttachedToWindow decodes it again.
        mBitmap?.recycle()
        mBitmap = null;
    }
}
