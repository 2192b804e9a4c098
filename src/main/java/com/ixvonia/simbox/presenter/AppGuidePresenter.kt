/*
 * Presenter for AppGuideActivity that adds no behaviour to RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.AppGuideActivity

class AppGuidePresenter : RxPresenter<AppGuideActivity>()
