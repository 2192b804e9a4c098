/*
 * Presenter for the language setting activity; it adds nothing to RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.LanguageSettingActivity

class LanguageSettingPresenter : RxPresenter<LanguageSettingActivity>()
