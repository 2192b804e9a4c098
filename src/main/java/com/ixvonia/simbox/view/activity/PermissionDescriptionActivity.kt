/*
 * Static permission description screen: initView only sets a light status bar, a back arrow and a
 * title, and the rest comes from BaseMvpActivity and the layout returned by tellMeLayout.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.view.View

import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PermissionDescriptionPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_permission_description.*

class PermissionDescriptionActivity : BaseMvpActivity<PermissionDescriptionActivity, PermissionDescriptionPresenter>() {

    override fun getPresenterClass(): Class<PermissionDescriptionPresenter> {
        return PermissionDescriptionPresenter::class.java
    }

    override fun tellMeLayout()= R.layout.activity_permission_description

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // The arrow routes through onBackPressed, which this class keeps as the default behaviour.
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { this.onBackPressed() })
        mToolBar.setTitle(R.string.permission_description)
    }

}
