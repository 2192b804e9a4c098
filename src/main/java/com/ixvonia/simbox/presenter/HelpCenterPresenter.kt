package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.HelpCenterActivity

/**
 * HelpCenter
 */
class HelpCenterPresenter : RxPresenter<HelpCenterActivity>() {
}
