package com.ixvonia.simbox.view.custom

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import android.view.inputmethod.InputMethodManager

import com.ixvonia.simbox.R

/**
 * Search field for list screens (search_view layout): touching the field opens the search
 * (showSerachView), typing reports each change, cancel clears it and closes the search.
 */
class SearchView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var listener: OnSearchListener? = null
    private val edSearch: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true)
        edSearch = findViewById<EditText>(R.id.edSearch)!!
        val imgDel = findViewById<ImageView>(R.id.imgDel)!!
        edSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                imgDel.visibility = if (s.isNullOrEmpty()) GONE else VISIBLE
                listener?.afterTextChanged(s)
            }
        })
        edSearch.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) listener?.showSerachView() }
        edSearch.setOnClickListener { listener?.showSerachView() }
        imgDel.setOnClickListener { edSearch.setText("") }
        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener {
            edSearch.setText("")
            edSearch.clearFocus()
            listener?.hiddenSearch()
        }
    }

    fun setOnSearchListener(onSearchListener: OnSearchListener) {
        listener = onSearchListener
    }

    fun showSoftInput() {
        edSearch.requestFocus()
        imm()?.showSoftInput(edSearch, 0)
    }

    fun hideSoftInput() {
        imm()?.hideSoftInputFromWindow(edSearch.windowToken, 0)
    }

    private fun imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    interface OnSearchListener {
        fun afterTextChanged(s: Editable?)
        fun showSerachView()
        fun hiddenSearch()
    }
}
