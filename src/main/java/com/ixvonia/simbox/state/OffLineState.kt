package com.ixvonia.simbox.state

import com.ixvonia.simbox.R
import com.ixvonia.simbox.view.activity.HomeActivity

/*
      离线卡状态底层处理: the unavailable cards are shown, on grey
*/
class OffLineState(activity: HomeActivity?) : NormalState(activity) {

    override fun barColor(): Int = R.color.action_bar_grey
}
