/*
 * Shows an error page inflated from error_view, where a Type chooses which section is visible and
 * request wires the retry control. Construction always applies ERROR_NET first, and the Type
 * constructor then applies its own type. changeType only makes the matching section visible and
 * does not hide any others.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvonia.simbox.R

/***
 * 错误页面
 */
class ErrorView : RelativeLayout {
    private var type: Type = Type.ERROR_NET
    lateinit var mContext: Context   //上下文

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        LayoutInflater.from(mContext).inflate(R.layout.error_view, this, true)
        changeType(type)
    }

    /**
     * Delegating to this(context) runs the main constructor, which has already applied the default
     * type, so the given type is applied after it.
     */
    constructor(context: Context, type: Type) : this(context) {
        this.type = type
        changeType(type)

    }

    fun changeType(type: Type) {
        this.type = type
        when (type) {
            Type.ERROR_NET -> {
                findViewById<LinearLayout>(R.id.layoutNetError).visibility = View.VISIBLE
            }
        }
    }

    fun request(callback: (View) -> Unit) {
        // Each call replaces the previous click listener, and the clicked view is passed to the
        // callback.
        findViewById<TextView>(R.id.request).setOnClickListener {
            callback(it)
        }
    }

    enum class Type(val type: Int) {
        ERROR_NET(0)    //网络错误
    }
}
