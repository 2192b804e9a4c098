/*
 * Wraps the search_view layout as a search bar with a text field, a delete icon and a cancel
 * label, and forwards text changes and cancel taps to an optional OnSearchListener. One
 * TextWatcher, created in the constructor, both toggles the delete icon and notifies the listener.
 * Clearing the field through the delete icon or cancelClick fires it, while clearTextWithNoWatcher
 * detaches it for that one setText. Showing and hiding the keyboard is handed to the util helpers
 * along with the search field.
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.hideSoftInput
import com.ixvonia.simbox.util.showSoftInput

class SearchView : RelativeLayout {
    lateinit var mContext: Context
    private var mTextWatcher: TextWatcher? = null
    /**
     * Null until setOnSearchListener is called; callbacks before that are dropped.
     */
    private var listener: OnSearchListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mContext = context
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the inflated children to this layout, so the findViewById calls below can find
        // them.
        inflater.inflate(R.layout.search_view,this)
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (null == s || s.isEmpty()) {
                    findViewById<ImageView>(R.id.imgDel).visibility = GONE
                } else {
                    // Copies this SearchView's own visibility, so the icon shows whenever the bar
                    // itself is visible.
                    findViewById<ImageView>(R.id.imgDel).visibility = visibility
                }
                // Runs after the icon update with the possibly empty text, including after clears
                // made in code.
                listener?.afterTextChanged(s)
            }

        }
        findViewById<EditText>(R.id.edSearch).addTextChangedListener(mTextWatcher)
        findViewById<ImageView>(R.id.imgDel).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // setText("") goes through the watcher, which hides the icon and reports empty
                // text to the listener.
                findViewById<EditText>(R.id.edSearch).setText("")
            }
        })

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                cancelClick()
            }
        })
    }


    /**
     * The text is cleared first, so the listener gets afterTextChanged with empty text before
     * hiddenSearch.
     */
    fun cancelClick() {
        findViewById<EditText>(R.id.edSearch).setText("")
        hideSoftInput(mContext, findViewById(R.id.edSearch))
        listener?.hiddenSearch()
    }

    fun setOnSearchListener(onSearchListener: OnSearchListener) {
        listener = onSearchListener
    }

    fun hideSoftInput() {
        hideSoftInput(mContext, findViewById(R.id.edSearch))
    }

    fun showSoftInput() {
        // Focus is requested before asking for the keyboard, so the input goes to the search
        // field.
        findViewById<EditText>(R.id.edSearch).requestFocus()
        showSoftInput(mContext, findViewById(R.id.edSearch))
    }

    /**
     * With the watcher detached for this setText, the listener gets no callback and imgDel keeps
     * whatever visibility it had.
     */
    fun clearTextWithNoWatcher() {
        findViewById<EditText>(R.id.edSearch).removeTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.edSearch).setText("")
        findViewById<EditText>(R.id.edSearch).addTextChangedListener(mTextWatcher)
    }

    fun hiddenDivider() {
        findViewById<View>(R.id.searchDivider).visibility = GONE
    }


    /**
     * Within this class, hiddenSearch is only called from cancelClick.
     */
    interface OnSearchListener {
        fun hiddenSearch()
        /**
         * edSearch text changed callback
         */
        fun afterTextChanged(s: Editable?)
    }

}
