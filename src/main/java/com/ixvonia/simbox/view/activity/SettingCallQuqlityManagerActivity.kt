/*
 * Settings screen with one switch whose value is read from and saved through the presenter.
 * Tapping the row flips the switch, and the switch's change listener saves the new value, so row
 * taps and direct toggles take the same save path.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SettingCallQualityManagerPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_setting_call_quqlity_manager.*

class SettingCallQuqlityManagerActivity :BaseMvpActivity<SettingCallQuqlityManagerActivity, SettingCallQualityManagerPresenter>(){
    companion object {
        val TAG: String = SettingCallQuqlityManagerActivity::class.java.simpleName
    }

    override fun getPresenterClass(): Class<SettingCallQualityManagerPresenter> {
        return SettingCallQualityManagerPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_setting_call_quqlity_manager
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back) {
            onBackPressed()
        }
        mToolBar.setTitle(getString(R.string.feedback_experience_plan))

        llCallQuqlityManager.setOnClickListener {
            switch_btn?.let {
                it.isChecked = !it.isChecked
            }
        }

        switch_btn?.let {
            // The saved value is applied before the listener is attached, so loading it does not
            // trigger a save back to the presenter.
            it.isChecked = mPresenter?.getSettingCallQuqlityManager()!!
            it.setOnCheckedChangeListener { _, isChecked ->
                mPresenter?.setSettingCallQuqlityManager(isChecked)
            }
        }
    }
}
