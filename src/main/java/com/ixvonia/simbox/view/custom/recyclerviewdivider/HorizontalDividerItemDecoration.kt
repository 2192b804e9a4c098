package com.ixvonia.simbox.view.custom.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of [size] px and [color] under every row of a vertical list but the last, inset by
 * [marginLeft]/[marginRight]; the rows are moved apart by the line's height.
 */
class HorizontalDividerItemDecoration private constructor(
    @ColorInt private val color: Int,
    private val size: Int,
    private val marginLeft: Int,
    private val marginRight: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = this@HorizontalDividerItemDecoration.color }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position == RecyclerView.NO_POSITION || position >= count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (isLast(view, parent)) 0 else size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + marginLeft
        val right = parent.width - parent.paddingRight - marginRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + size).toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        private var color = Color.LTGRAY
        private var size = 1
        private var marginLeft = 0
        private var marginRight = 0

        fun color(@ColorInt color: Int) = apply { this.color = color }

        fun sizeResId(@DimenRes sizeRes: Int) = apply { size = context.resources.getDimensionPixelSize(sizeRes) }

        fun margin(left: Int, right: Int) = apply {
            marginLeft = left
            marginRight = right
        }

        fun build() = HorizontalDividerItemDecoration(color, size, marginLeft, marginRight)
    }
}
