/*
 * When process() runs, restyles HomeActivity for the no-SIM-card screen: transparent status bar,
 * scan scrolling on, edit-mode delete controls hidden, and a blue action bar with no tab strip.
 * The toolbar's left title and right icons depend on lastPosition. On tab 3, a red badge shows the
 * presenter's unread system-message count.
 */
package com.ixvonia.simbox.state

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.ToolBar

/*
      无卡状态底层处理
*/
class NoCardsState(activity: HomeActivity?) : BaseState(activity) {

    override fun process() {
        StatusBarUtil.transparencyBar(activity)
        activity?.setScanScroll(true)
        // Hides both delete controls that EditorState may have shown, so entering this state from
        // edit mode clears them.
        activity?.findViewById<LinearLayout>(R.id.rlMsgDel)?.apply { visibility = View.GONE }
        activity?.findViewById<TextView>(R.id.tvDialingDel)?.apply { visibility = View.GONE}
        activity?.findViewById<ToolBar>(R.id.mToolBar)?.apply { showActionBar() }
        activity?.findViewById<LinearLayout>(R.id.baseView)?.apply {
            setBackgroundColor(ContextCompat.getColor(SimboxApp.instance, R.color.blue_text_color))
        }
        activity?.findViewById<ToolBar>(R.id.mToolBar)?.apply {
            setBackGround(ContextCompat.getColor(SimboxApp.instance, R.color.blue_text_color))
        }
        activity?.findViewById<ToolBar>(R.id.mToolBar)?.apply {
            tabStrip?.visibility=View.GONE }

        // On tab 3 the toolbar keeps only the system-message icon and its badge, hiding the left
        // title and the first right icon. A null activity makes lastPosition null, so it takes the
        // else branch, where every step is then skipped.
        if (activity?.lastPosition==3) {
            activity?.findViewById<ToolBar>(R.id.mToolBar)
                    ?.findViewById<ImageView>(R.id.rightImageOne)
                    ?.visibility = View.GONE
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.leftTile?.visibility=View.GONE
            activity?.findViewById<ToolBar>(R.id.mToolBar)
                    ?.findViewById<ImageView>(R.id.rightImageTwo)?.let {
                it.visibility = View.VISIBLE
                it.setImageResource(R.mipmap.system_message)
                showTvRedPoint2()
            }
        }else{
            // Every other tab hides the badge, shows the "empty sims" title in white and resets
            // both right icons to the card-status and settings images.
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<TextView>(R.id.tvRedPoint2)?.visibility = View.GONE
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<ImageView>(R.id.rightImageOne)?.visibility = View.VISIBLE

            activity?.findViewById<ToolBar>(R.id.mToolBar)?.showLeftTitle(R.string.empty_sims)
            // 修改leftTitle颜色
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.leftTile
                    ?.setTextColor(ContextCompat.getColor(SimboxApp.instance, R.color.white))
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.rightImageTwo?.setImageResource(R.mipmap.card_status_change)
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.rightImageOne?.setImageResource(R.drawable.ic_toolbar_setting)
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.rightImageOne?.visibility = View.GONE
        }
    }

    // 在无卡展示时，根据未读系统消息数更新tvRedPoint2
    private fun showTvRedPoint2() {
        // A null activity or presenter yields a null count, which takes the hide branch.
        var sysMsgCount: Int? = activity?.mPresenter?.getUnreadSysMsgCount()

        // Example: 5 shows "5"; 150 first sets "150", which is then overwritten with "99+". A
        // count of 0 or null hides the badge and clears its text.
        if (null != sysMsgCount && sysMsgCount > 0) {
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<TextView>(R.id.tvRedPoint2)?.apply {
                visibility = View.VISIBLE
            }
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<TextView>(R.id.tvRedPoint2)?.apply {
                text = sysMsgCount.toString()
            }
            if (sysMsgCount > 99) {
                activity?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<TextView>(R.id.tvRedPoint2)?.apply {
                    text = "99+"
                }
            }
        } else {
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<TextView>(R.id.tvRedPoint2)?.apply {
                visibility = View.GONE
            }
            activity?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<TextView>(R.id.tvRedPoint2)?.apply {
                text = ""
            }
        }
    }
}
