/*
 * Passes the call-quality setting straight through to CallQualityAssessmentManager, reading it
 * with the getter and writing it with the setter. The presenter holds no state of its own.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.business.callquality.CallQualityAssessmentManager
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.SettingCallQuqlityManagerActivity

class SettingCallQualityManagerPresenter : RxPresenter<SettingCallQuqlityManagerActivity>() {
    fun getSettingCallQuqlityManager(): Boolean {
        return CallQualityAssessmentManager.getSettingCallQuqlityManager()
    }

    fun setSettingCallQuqlityManager(isChecked: Boolean) {
        return CallQualityAssessmentManager.setSettingCallQuqlityManager(isChecked)
    }
}
