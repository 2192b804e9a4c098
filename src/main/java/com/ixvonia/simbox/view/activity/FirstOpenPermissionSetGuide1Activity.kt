package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.FirstOpenPermissionSetGuide1Presenter
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * Step-by-step text for one permission, opened from the permission guide with the
 * PERMISSION_FROM extra; the presenter picks the text for that permission.
 */
class FirstOpenPermissionSetGuide1Activity :
    BaseMvpActivity<FirstOpenPermissionSetGuide1Activity, FirstOpenPermissionSetGuide1Presenter>() {

    override fun getPresenterClass(): Class<FirstOpenPermissionSetGuide1Presenter> =
        FirstOpenPermissionSetGuide1Presenter::class.java

    override fun tellMeLayout(): Int = R.layout.activity_first_open_permission_set_guide1

    override fun initView(savedInstanceState: Bundle?) {
        val toolBar = findViewById<ToolBar>(R.id.mToolBar)
        toolBar.showLeftImage(R.mipmap.back) { finish() }
        toolBar.setTitle(R.string.permissions_guide)
        findViewById<TextView>(R.id.tvGuideDone).setOnClickListener { finish() }
        mPresenter?.processIntent(intent)
    }

    private fun showText(title: Int, steps: Int) {
        findViewById<TextView>(R.id.tvGuideTitle).setText(title)
        findViewById<TextView>(R.id.tvGuideSteps).setText(steps)
    }

    fun showLockScreenViewText() = showText(R.string.guide_lock_screen_title, R.string.guide_lock_screen_steps)
    fun showBootViewText() = showText(R.string.guide_boot_title, R.string.guide_boot_steps)
    fun showPowerViewText() = showText(R.string.guide_power_title, R.string.guide_power_steps)
    fun showBackgroundViewText() = showText(R.string.guide_background_title, R.string.guide_background_steps)
    fun showFloatWindowViewText() = showText(R.string.guide_float_window_title, R.string.guide_float_window_steps)
    fun showNotificationViewText() = showText(R.string.guide_notification_title, R.string.guide_notification_steps)
}
