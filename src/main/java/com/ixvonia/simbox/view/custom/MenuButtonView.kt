/*
 * Builds a menu entry by inflating menu_button_view into this layout and showing the menuIcon
 * drawable in ivItem and the menuText string in tvItem. Touches are kept from the child views, and
 * an ivBadge indicator can be shown or hidden.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.ixvonia.simbox.R
import kotlinx.android.synthetic.main.menu_button_view.view.*

class MenuButtonView(
        val mContext: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : RelativeLayout(mContext, attrs, defStyleAttr) {
    constructor(
            context: Context
    ) : this(context, null)

    constructor(
            context: Context,
            attrs: AttributeSet?
    ) : this(context, attrs, 0)

    init {
        val from = LayoutInflater.from(mContext)
        from.inflate(
                R.layout.menu_button_view, this, true
        )

        val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MenuButtonView,
                0, 0
        )
        val drawable = typedArray.getDrawable(R.styleable.MenuButtonView_menuIcon)
        val text = typedArray.getString(R.styleable.MenuButtonView_menuText)
        typedArray.recycle()

        ivItem.setImageDrawable(drawable)
        tvItem.text = text
    }

    // Returning true intercepts every touch, so ivItem, tvItem and the other children never
    // receive events. The whole area is handled by this view's own onTouchEvent as a single
    // target.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    fun showBadge() {
        ivBadge.visibility = View.VISIBLE
    }

    fun hideBadge() {
        ivBadge.visibility = View.GONE
    }
}
