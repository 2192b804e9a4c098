/*
 * Provides the search box for a contact list, which switches between a collapsed waitinput
 * placeholder and an expanded input row with a cancel button. Tapping the placeholder expands the
 * box and calls showSerachView. Each text change shows or hides the delete icon and is passed to
 * the listener's afterTextChanged. Cancel clears the text, hides the keyboard and calls
 * hiddenSearch. The cancel handler does not restore the placeholder itself; the host collapses the
 * box again through hideSoftInput. The listener is optional, and each callback is skipped while it
 * is null.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.hideSoftInput
import com.ixvonia.simbox.util.showSoftInput

/***
 * 联系人列表的搜索输入框
 */
class ContactSearchView : RelativeLayout {
    lateinit var mContext: Context   //上下文
    /**
     * Kept in a field so that clearTextWithNoWatcher can detach and reattach this same instance.
     */
    private lateinit var mTextWatcher: TextWatcher
    private var listener: OnSearchListener? = null

    /**
     * 设置搜索的监听
     */
    fun setOnSearchListener(onSearchListener: OnSearchListener) {
        listener = onSearchListener
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        LayoutInflater.from(mContext).inflate(R.layout.contact_search_view, this, true)
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null or empty text hides the delete icon, so the icon only appears while there
                // is something to clear.
                if (s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.imgDel).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.imgDel).visibility = visibility
                }
                // Runs after the icon update on every edit, including the clears from imgDel,
                // tvCancel and setClearSearchText, so the listener also receives the empty text.
                listener?.afterTextChanged(s)
            }

        }
        findViewById<EditText>(R.id.edSearch).addTextChangedListener(mTextWatcher)
        findViewById<LinearLayout>(R.id.waitinput).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<LinearLayout>(R.id.waitinput).visibility = View.GONE
                findViewById<LinearLayout>(R.id.input).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                listener?.showSerachView()
            }
        })
        findViewById<ImageView>(R.id.imgDel).setOnClickListener {
            findViewById<EditText>(R.id.edSearch).setText("")
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // The text is cleared before anything else, so the watcher delivers the empty text to
            // the listener before hiddenSearch is called.
            findViewById<EditText>(R.id.edSearch).setText("")
            hideSoftInput(mContext, findViewById<EditText>(R.id.edSearch))
            listener?.hiddenSearch()
        }
    }


    /**
     * 关闭键盘
     */
    fun hideSoftInput() {
        // Restores the collapsed state and reverses what the waitinput click did. The two-argument
        // call below resolves to the imported utility, not to this member.
        findViewById<LinearLayout>(R.id.waitinput).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.input).visibility = View.GONE
        findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
        hideSoftInput(mContext, findViewById<EditText>(R.id.edSearch))
    }

    /**
     * 打开键盘
     */
    fun showSoftInput() {
        // Focus is requested first so that the keyboard opens for the search field.
        findViewById<EditText>(R.id.edSearch).requestFocus()
        showSoftInput(mContext, findViewById<EditText>(R.id.edSearch))
    }

    /**
     * 清理输入内容
     */
    fun setClearSearchText() {
        findViewById<EditText>(R.id.edSearch).setText("")
    }

    /**
     * 取消搜索框点击事件
     */
    fun cancelWaitInputListener(flag: Boolean = false) {
        // With the default false, taps on the placeholder are disabled and it cannot expand; pass
        // true to allow taps again.
        findViewById<LinearLayout>(R.id.waitinput).isEnabled = flag
    }

    /**
     * 无触发清理输入内容
     */
    fun clearTextWithNoWatcher() {
        // The watcher is detached around the reset, so neither the delete icon nor the listener
        // reacts to this clear, and the icon keeps whatever visibility it had.
        findViewById<EditText>(R.id.edSearch).removeTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.edSearch).setText("")
        findViewById<EditText>(R.id.edSearch).addTextChangedListener(mTextWatcher)
    }

    interface OnSearchListener {
        fun showSerachView()
        fun hiddenSearch()
        fun afterTextChanged(s: Editable?)
    }

}
