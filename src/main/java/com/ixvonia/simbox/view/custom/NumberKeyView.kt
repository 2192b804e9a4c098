/*
 * Draws one dial-pad key whose number, text and hide values come from the nkvNumber, nkvText and
 * nkvHide attributes. setType picks one of the DialingPanel.Type looks, which sets colors, pressed
 * backgrounds and size. Every touch on numberKey goes first to a GestureDetector and then to the
 * down/up handling, which swaps backgrounds and reports presses to the one OnItemTouchListener.
 * Long presses are reported only for the 0 key while the type is CALL_OUTGOING.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.getScreenWidth
import kotlinx.android.synthetic.main.view_number_key.view.*

class NumberKeyView(
        val mContext: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : RelativeLayout(mContext, attrs, defStyleAttr) {
    private var number: String = ""
    private var text: String = ""
    private var gestureDetector: GestureDetector? = null

    // Starts at 0. display, setDownBg and setUpBg change nothing for a value that matches neither
    // case, while onMeasure sizes any value other than CALL_CONNECTED by its else branch.
    private var type: Int = 0
    private var hide = false
    private var listener: OnItemTouchListener? = null

    constructor(
            context: Context
    ) : this(context, null)

    constructor(
            context: Context,
            attrs: AttributeSet?
    ) : this(context, attrs, 0)

    init {
        val from = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        from.inflate(
                R.layout.view_number_key, this, true
        )

        gestureDetector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent?) {
                super.onLongPress(e)
                // Only the key whose number attribute is 0 reports a long press, and only in the
                // CALL_OUTGOING look.
                if ("0" == number && type == DialingPanel.Type.CALL_OUTGOING) {
                    listener?.onLongPress(number, text, hide)
                }
            }
        })
        // The detector must see every event, including the down, to time a long press. Returning
        // true consumes the gesture, so the later move, up and cancel events keep arriving here.
        numberKey.setOnTouchListener { _, event ->
            gestureDetector?.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    setDownBg()
                    // onDown is reported as soon as the finger touches, not on release.
                    listener?.onDown(number, text, hide)
                }
                // Cancel is handled like up, so the pressed background is also cleared when the
                // gesture is taken away.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    setUpBg()
                }
                else -> { }
            }
            true
        }

        val typedArray = mContext.theme
                .obtainStyledAttributes(attrs, R.styleable.NumberKeyView, defStyleAttr, 0)

        // getIndex walks only the attributes that were actually given, so unset ones keep their
        // empty or false defaults. A null from getString also becomes an empty string.
        val indexCount = typedArray.indexCount
        for (i in 0 until indexCount) {
            when (val attr = typedArray.getIndex(i)) {
                R.styleable.NumberKeyView_nkvText -> { text = typedArray.getString(attr) ?: "" }
                R.styleable.NumberKeyView_nkvHide -> { hide = typedArray.getBoolean(attr, false) }
                R.styleable.NumberKeyView_nkvNumber -> { number = typedArray.getString(attr) ?: "" }
                else -> {}
            }
        }
        typedArray.recycle()
        setData()
    }

    private fun setData() {
        tvNum.text = number
        tvText.text = text
        if (hide) tvText.visibility = View.GONE
        else tvText.visibility = View.VISIBLE
    }

    // Recolors the key for the new look right away. onMeasure also reads type, so the size follows
    // it on the next measure pass.
    fun setType(type: Int) {
        this.type = type
        display()
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are ignored. CALL_CONNECTED gives a square d_60 pixels on each side.
        // Any other type is a third of the screen wide and d_60 tall: a 1080 px screen gives 360
        // px, so three keys span the width.
        when (type) {
            DialingPanel.Type.CALL_CONNECTED -> {
                val size = mContext.resources.getDimensionPixelSize(R.dimen.d_60)
                val mode = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                super.onMeasure(mode, mode)
            }
            else -> {
                val widthMode = MeasureSpec
                        .makeMeasureSpec((getScreenWidth(mContext) / 3f).toInt(), MeasureSpec.EXACTLY)

                val size = mContext.resources.getDimensionPixelSize(R.dimen.d_60)
                val heightMode = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

                super.onMeasure(widthMode, heightMode)
            }
        }
    }

    // Sets the resting look: a transparent background with white digits when connected, and a
    // white background with the default text color when outgoing. Other types keep the colors that
    // were already set.
    private fun display() {
        when (type) {
            DialingPanel.Type.CALL_CONNECTED -> {
                numberKey.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                tvNum.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            DialingPanel.Type.CALL_OUTGOING -> {
                numberKey.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                tvNum.setTextColor(ContextCompat.getColor(mContext, R.color.default_text_color))
            }
        }
    }

    // Sets the pressed look for the current type. setUpBg puts back the same resting background
    // that display sets for that type.
    private fun setDownBg() {
        when (type) {
            DialingPanel.Type.CALL_CONNECTED -> {
                numberKey.setBackgroundResource(R.drawable.number_key_view_connected_click)
            }
            DialingPanel.Type.CALL_OUTGOING -> {
                numberKey.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_number_key))
            }
        }
    }

    private fun setUpBg() {
        when (type) {
            DialingPanel.Type.CALL_CONNECTED -> {
                numberKey.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
            }
            DialingPanel.Type.CALL_OUTGOING -> {
                numberKey.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            }
        }
    }

    // Both callbacks receive the key's number, text and hide values as read from XML, so one
    // listener can serve every key.
    interface OnItemTouchListener {
        /**
         * 单击
         */
        fun onDown(number: String, text: String, hide: Boolean)

        /**
         * 长按
         */
        fun onLongPress(number: String, text: String, hide: Boolean)
    }


    // Keeps a single listener and replaces any earlier one. Touches before this call change
    // backgrounds but send no callbacks.
    fun setOnItemTouchListener(onItemTouchListener: OnItemTouchListener) {
        this.listener = onItemTouchListener
    }
}
