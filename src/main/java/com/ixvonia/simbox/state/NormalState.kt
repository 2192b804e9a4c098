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
      正常状态底层处理: usable cards shown, one toolbar tab per card
*/
open class NormalState(activity: HomeActivity?) : BaseState(activity) {

    /** Background of the toolbar and the status bar in this state. */
    open fun barColor(): Int = R.color.blue_text_color

    override fun process() {
        StatusBarUtil.transparencyBar(activity)
        activity?.setScanScroll(true)
        activity?.findViewById<LinearLayout>(R.id.rlMsgDel)?.apply { visibility = View.GONE }
        activity?.findViewById<TextView>(R.id.tvDialingDel)?.apply { visibility = View.GONE }
        val color = ContextCompat.getColor(SimboxApp.instance, barColor())
        activity?.findViewById<LinearLayout>(R.id.baseView)?.setBackgroundColor(color)
        activity?.findViewById<ToolBar>(R.id.mToolBar)?.apply {
            showActionBar()
            setBackGround(color)
            leftTile?.visibility = View.GONE
            tabStrip?.visibility = if (activity?.lastPosition == 3) View.GONE else View.VISIBLE
            rightImageTwo?.visibility = View.VISIBLE
            // The personal page has no search; its right icon opens the system messages.
            if (activity?.lastPosition == 3) {
                rightImageOne?.visibility = View.GONE
                rightImageTwo?.setImageResource(R.mipmap.system_message)
            } else {
                rightImageOne?.visibility = View.VISIBLE
                rightImageOne?.setImageResource(R.mipmap.search_white)
                rightImageTwo?.setImageResource(R.mipmap.card_status_change)
            }
        }
    }
}
