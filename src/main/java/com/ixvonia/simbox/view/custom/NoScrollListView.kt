/*
 * Makes a ListView that grows tall enough to show every row instead of scrolling within a limited
 * height.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

class NoScrollListView(
        val mContext: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : ListView(mContext, attrs, defStyleAttr) {
    constructor(
            context: Context
    ) : this(context, null)

    constructor(
            context: Context,
            attrs: AttributeSet?
    ) : this(context, attrs, 0)

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Integer.MAX_VALUE shr 2 is 536870911, which fits in the size bits of a MeasureSpec.
        // Under AT_MOST, ListView adds up the row heights and reports that total rather than the
        // parent's height.
        val heightSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE shr 2,
                MeasureSpec.AT_MOST
        )
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
