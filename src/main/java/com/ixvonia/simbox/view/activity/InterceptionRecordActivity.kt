/*
 * Shows intercepted messages and intercepted calls as two fragment pages in a ViewPager, switched
 * by a TabLayout whose tabs carry their own title views. Selection is kept in step both ways: a
 * page change moves the tab selection, and selecting a tab sets the pager's current page. Because
 * the tab indicator is removed, the selected tab is shown by toggling the selected state of its
 * title TextView. The framework's initView entry runs argument, view, data and click-listener
 * setup in that fixed order.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.interception.adapter.InterceptionRecordFragmentAdapter
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.InterceptionRecordPresenter
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.fragment.BaseFragment
import com.ixvonia.simbox.view.fragment.InterceptionDialFragment
import com.ixvonia.simbox.view.fragment.InterceptionMessageFragment

class InterceptionRecordActivity :
    BaseMvpActivity<InterceptionRecordActivity, InterceptionRecordPresenter>() {
    override fun getPresenterClass(): Class<InterceptionRecordPresenter> {
        return InterceptionRecordPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_interception_record
    }

    /**
     * Calls the private parameterless initView overload, not itself; three of these four steps
     * have empty bodies.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initView()
        initData()
        initClickListener()
    }

    private fun initView() {
        // The status bar colour matches the toolbar background set below, and dark icons keep them
        // readable on that light colour.
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_fff8f8f8)
            .statusBarDarkFont(true)
            .init()
        findViewById<ToolBar>(R.id.mToolBar)?.apply {
            showLeftImage(R.mipmap.back, View.OnClickListener {
                onBackPressed()
            })
            setTitle(getString(R.string.interception_record))
            setBackGround(resources.getColor(R.color.color_fff8f8f8))
        }
        val fragmentManager = supportFragmentManager
        // The fragment order here must match the title list and the tab order: index 0 is
        // messages, index 1 is calls.
        val fragments =
            mutableListOf<BaseFragment>(
                InterceptionMessageFragment.newInstance("1", "2")
                ,
                InterceptionDialFragment.newInstance("1", "2")
            )
        val titles =
            mutableListOf<String>(
                getString(R.string.message)
                ,
                getString(R.string.intercepiton_dial)
            )

        findViewById<ViewPager>(R.id.viewPager).adapter =
            InterceptionRecordFragmentAdapter(fragmentManager, fragments, titles)
        // Tabs are built by hand instead of being generated from the adapter, so the tab count and
        // order depend on initTablayout alone.
        initTablayout()
        // Covers the pager-to-tab direction; the tab-to-pager direction is set in the tab listener
        // below.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById<TabLayout>(
                    R.id.tabSwitchButton
                )
            )
        )

    }

    private fun initTablayout() {
        findViewById<TabLayout>(R.id.tabSwitchButton).newTab().apply {
            // The value kept is the title TextView found inside the inflated layout, not the
            // layout root, so that TextView itself becomes the tab's custom view.
            val view = View.inflate(this@InterceptionRecordActivity, R.layout.tab_item_interception_message, null)
                .findViewById<TextView>(R.id.title).apply {
                    text = getString(R.string.message)
                }
            customView = view
        }.also {
            val dialTab = findViewById<TabLayout>(R.id.tabSwitchButton).newTab().apply {
                val view = View.inflate(this@InterceptionRecordActivity, R.layout.tab_item_interception_dial, null)
                    .findViewById<TextView>(R.id.title).apply {
                        text = getString(R.string.intercepiton_dial)
                    }
                customView = view
            }
            // Adds the message tab before the call tab so that tab positions 0 and 1 line up with
            // the pager pages.
            findViewById<TabLayout>(R.id.tabSwitchButton).addTab(it)
            findViewById<TabLayout>(R.id.tabSwitchButton).addTab(dialTab)
        }
        // With the indicator cleared, the only visible cue for selection is the title's selected
        // state set in the listener.
        findViewById<TabLayout>(R.id.tabSwitchButton).setSelectedTabIndicator(null)
        findViewById<TabLayout>(R.id.tabSwitchButton)
            .addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // View.findViewById returns the view itself when its own id matches, so this
                    // finds the title even though the custom view is that TextView.
                    tab?.customView?.apply {
                        this.findViewById<TextView>(R.id.title)?.apply {
                            isSelected = false
                        }
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.also {
                        // Tab positions are used directly as page indexes, which relies on the
                        // matching order set up above.
                        findViewById<ViewPager>(R.id.viewPager).currentItem = it.position
                    }

                    tab?.customView?.apply {
                        findViewById<TextView>(R.id.title)?.apply {
                            isSelected = true
                        }
                    }

                }
            })
    }

    private fun initArgs(intent: Intent) {

    }

    private fun initData() {

    }


    private fun initClickListener() {

    }


}
