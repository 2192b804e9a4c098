/*
 * Presenter for SilentModeActivity; it adds nothing to RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.SilentModeActivity

class SilentModePresenter :RxPresenter<SilentModeActivity>(){

}
