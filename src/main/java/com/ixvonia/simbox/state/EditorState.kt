/*
 * When process() runs, switches HomeActivity into edit mode: light status bar, scan scrolling off,
 * the toolbar's edit view and the action-bar background. It then shows the delete control that
 * fits the current tab.
 */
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
      编辑状态底层处理
*/
class EditorState(activity: HomeActivity?) : BaseState(activity) {

    override fun process() {
        StatusBarUtil.StatusBarLightModeWithColor(activity,R.color.transparent)
        // Each later step uses ?., so with a null activity they are all skipped.
        activity?.setScanScroll(false)
        activity?.findViewById<ToolBar>(R.id.mToolBar)?.apply {
            showEditView()
        }
        activity?.findViewById<LinearLayout>(R.id.baseView)?.apply {
            setBackgroundColor(ContextCompat.getColor(SimboxApp.instance, R.color.action_bar_color))
        }

        // lastPosition picks the control: 0 shows tvDialingDel, 2 shows rlMsgDel, and null or any
        // other index shows neither.
        var index = activity?.lastPosition
        if (null == index || index != 0) { // 不是拨号页
            if (index==2 ) { // 短信编辑单独处理
                activity?.findViewById<LinearLayout>(R.id.rlMsgDel)?.apply { visibility = View.VISIBLE }
            }
        } else { // 拨号页处理
            activity?.findViewById<TextView>(R.id.tvDialingDel)?.apply { visibility = View.VISIBLE }
        }
    }
}
