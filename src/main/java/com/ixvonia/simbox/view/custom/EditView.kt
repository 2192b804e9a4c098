/*
 * Provides a reusable row with a title, left and right texts and a divider, inflated from
 * edit_view and filled in through setters. Each resource-ID setter ignores 0; otherwise it
 * resolves the string and passes it to its String overload. showLeftEditTitle and
 * showRightEditTitle also attach a click listener, and passing null removes an earlier one.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvonia.simbox.R

/***
 * 通用编辑组件
 */
class EditView : RelativeLayout {

    lateinit var mContext: Context   //上下文

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        val inflate = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflate.inflate(R.layout.edit_view, this, true)
    }

    /**
     * 设置标题(资源ID)
     */
    fun setEditTitle(resId: Int) {
        // A resId of 0 leaves the current title as it is instead of looking up a missing resource.
        if (0 != resId) {
            setEditTitle(resources.getString(resId))
        }
    }

    /**
     * 设置标题
     */
    fun setEditTitle(text: String) {
        findViewById<TextView>(R.id.editTitle).text = text
    }

    /**
     * 设置右侧编辑文字(资源ID)
     */
    fun setRightEditTitle(resId: Int) {
        if (0 != resId) {
            setRightEditTitle(resources.getString(resId))
        }
    }

    /**
     * 设置右侧编辑文字
     */
    fun setRightEditTitle(text: String) {
        findViewById<TextView>(R.id.rightEditTitle).text = text
    }

    /**
     * 设置左侧编辑文字(资源ID)
     */
    fun setLeftEditTitle(resId: Int): () -> Unit {
        // The lambda captures resId and is both run now and returned. A caller can run it again
        // later to read the string from the current resources; with resId 0, both runs do nothing.
        val update = {
            if (0 != resId) {
                setLeftEditTitle(resources.getString(resId))
            }
        }
        update()
        return update
    }

    /**
     * 设置左侧编辑文字
     */
    fun setLeftEditTitle(text: String) {
        findViewById<TextView>(R.id.leftEditTitle).text = text
    }

    /**
     * 显示左侧编辑文本
     */
    fun showLeftEditTitle(resId: Int = 0, onClickListener: OnClickListener? = null) {
        if (resId != 0) {
            findViewById<TextView>(R.id.leftEditTitle).setText(resId)
        }
        // Runs even when resId is 0, so calling with no arguments only clears any earlier click
        // listener.
        findViewById<TextView>(R.id.leftEditTitle).setOnClickListener(onClickListener)
    }

    /**
     * 显示右侧编辑文本
     */
    fun showRightEditTitle(resId: Int = 0, onClickListener: OnClickListener? = null) {
        if (resId != 0) {
            findViewById<TextView>(R.id.rightEditTitle).setText(resId)
        }
        findViewById<TextView>(R.id.rightEditTitle).setOnClickListener(onClickListener)
    }

    fun hiddenDivider() {
        // GONE also removes the divider's space from the layout.
        findViewById<View>(R.id.editViewDivider).visibility = View.GONE
    }
}
