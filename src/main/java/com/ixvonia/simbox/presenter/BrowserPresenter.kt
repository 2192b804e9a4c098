/*
 * Presenter for BrowserActivity that adds nothing to RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.BrowserActivity

class BrowserPresenter : RxPresenter<BrowserActivity>()
