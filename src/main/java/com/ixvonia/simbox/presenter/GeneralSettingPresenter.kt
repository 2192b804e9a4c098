/*
 * Empty presenter that binds GeneralSettingActivity to RxPresenter without adding behaviour.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.GeneralSettingActivity

class GeneralSettingPresenter : RxPresenter<GeneralSettingActivity>() {
}
