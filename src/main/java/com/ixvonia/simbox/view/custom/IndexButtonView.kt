/*
 * Builds an index button by inflating index_button_view into this layout and putting the indexIcon
 * drawable above the indexLabel text on rb. Clicks on the container are passed on to rb. The
 * private checked flag, set by reset, controls whether rb can stay checked. Two badge styles are
 * available: a text badge with a count, and a plain vBadge.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.ixvonia.simbox.R
import kotlinx.android.synthetic.main.index_button_view.view.*

class IndexButtonView(
        val mContext: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : RelativeLayout(mContext, attrs, defStyleAttr) {
    // When false, the change listener forces rb back to unchecked. Because it starts true, rb is
    // unrestricted until reset is called.
    private var checked: Boolean = true

    constructor(
            context: Context
    ) : this(context, null)

    constructor(
            context: Context,
            attrs: AttributeSet?
    ) : this(context, attrs, 0)

    init {
        val from = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        from.inflate(
                R.layout.index_button_view, this
        )

        val typedArray: TypedArray =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.IndexButtonView,
                        0, 0
                )
        val drawable: Drawable? = typedArray.getDrawable(R.styleable.IndexButtonView_indexIcon)
        val label: String? = typedArray.getString(R.styleable.IndexButtonView_indexLabel)
        typedArray.recycle()

        rb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        rb.text = label

        // Forwards clicks on the container, so tapping anywhere on the view clicks rb and runs the
        // listener given to setClick.
        this.setOnClickListener {
            rb.performClick()
        }
        // With checked false, a click that turns rb on gives false && true, so rb is set back to
        // unchecked and the repeated callback then returns early. With checked true, rb keeps any
        // new state.
        rb.setOnCheckedChangeListener { _, isChecked ->
            if (checked == isChecked) return@setOnCheckedChangeListener
            rb.isChecked = checked && isChecked
        }
        isSoundEffectsEnabled = false
    }

    fun setClick(onClickListener: OnClickListener) {
        rb.setOnClickListener(onClickListener)
    }

    fun reset(isChecked: Boolean = false) {
        checked = isChecked
        rb.isChecked = isChecked
    }

    // A count of 0 clears both texts and hides tvBadge2, 1..99 shows the number, and any other
    // value, such as 150, shows 99+. vBadge's visibility is not changed here.
    fun updateMissCount(count: Int) {
        when {
            count == 0 -> {
                tvBadge1.text = ""
                tvBadge2.text = ""
                tvBadge2.visibility = View.GONE
            }
            count in 1..99 -> {
                tvBadge1.text = count.toString()
                tvBadge2.text = count.toString()
                tvBadge2.visibility = View.VISIBLE
            }
            else -> {
                tvBadge1.text = "99+"
                tvBadge2.text = "99+"
                tvBadge2.visibility = View.VISIBLE
            }
        }
    }

    fun showBadge() {
        tvBadge1.text = ""
        tvBadge2.text = ""
        tvBadge2.visibility = View.GONE
        vBadge.visibility = View.VISIBLE
    }

    fun hideBadge() {
        tvBadge1.text = ""
        tvBadge2.text = ""
        tvBadge2.visibility = View.GONE
        vBadge.visibility = View.GONE
    }
}
