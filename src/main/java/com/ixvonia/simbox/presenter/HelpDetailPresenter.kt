/*
 * Empty presenter that binds HelpDetailActivity to RxPresenter without adding behaviour.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.HelpDetailActivity

class HelpDetailPresenter : RxPresenter<HelpDetailActivity>() {
}
