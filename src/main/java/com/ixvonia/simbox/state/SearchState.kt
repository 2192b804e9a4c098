package com.ixvonia.simbox.state

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.ToolBar

/*
      搜索状态底层处理: the toolbar turns into the search field and the pager stops swiping
*/
class SearchState(activity: HomeActivity?) : BaseState(activity) {

    override fun process() {
        StatusBarUtil.StatusBarLightModeWithColor(activity, R.color.transparent)
        activity?.setScanScroll(false)
        activity?.findViewById<LinearLayout>(R.id.rlMsgDel)?.apply { visibility = View.GONE }
        activity?.findViewById<TextView>(R.id.tvDialingDel)?.apply { visibility = View.GONE }
        activity?.findViewById<ToolBar>(R.id.mToolBar)?.apply { showSearchView() }
        activity?.findViewById<LinearLayout>(R.id.baseView)?.apply {
            setBackgroundColor(ContextCompat.getColor(SimboxApp.instance, R.color.action_bar_color))
        }
    }
}
