package com.ixvonia.simbox.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R

/**
 * A 1px line between rows of a vertical (or horizontal) list, inset by the given start and end
 * margins in px. No line after the last row.
 */
class DividerItemDecoration(
    context: Context,
    private val orientation: Int,
    private val startMargin: Int = 0,
    private val endMargin: Int = 0
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.message_divider) }
    private val size = 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        if (last) outRect.set(0, 0, 0, 0)
        else if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size)
        else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.childCount
        for (i in 0 until count - 1) {
            val child = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.VERTICAL) {
                val top = child.bottom.toFloat()
                c.drawRect((parent.paddingLeft + startMargin).toFloat(), top,
                    (parent.width - parent.paddingRight - endMargin).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, (parent.paddingTop + startMargin).toFloat(), left + size,
                    (parent.height - parent.paddingBottom - endMargin).toFloat(), paint)
            }
        }
    }
}
