/*
 * Sample screen whose button asks TestPresenter to add to a count and opens the toolbar's edit
 * view; setCount shows a number in textView.
 */
package com.ixvonia.simbox.mvp

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * Passing TestActivity as V makes the base class's cast of this to V hold.
 */
class TestActivity : BaseMvpActivity<TestActivity, TestPresenter>() {
    override fun getPresenterClass(): Class<TestPresenter> {
        return TestPresenter::class.java
    }
    override fun tellMeLayout(): Int {
        return R.layout.activity_test
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.button).setOnClickListener {
            addCount()
            findViewById<ToolBar>(R.id.mToolBar).showEditView()


        }
        findViewById<ToolBar>(R.id.mToolBar).showSearchImageTwo {

        }
        findViewById<ToolBar>(R.id.mToolBar).showLeftEditTitle {

        }
    }
    fun addCount(){
        // Does nothing if the presenter could not be created.
        mPresenter?.addCount()
    }

    fun setCount(count: Int){
        findViewById<TextView>(R.id.textView).text = count.toString()
    }
}
