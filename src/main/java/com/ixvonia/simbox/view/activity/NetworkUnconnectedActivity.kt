/*
 * Shows a screen telling the user there is no network connection. It has only a toolbar title and
 * a back arrow that calls onBackPressed, plus status bar styling chosen by Android version.
 */
package com.ixvonia.simbox.view.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.NetworkUnconnectedPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_network_unconnected.*

class NetworkUnconnectedActivity : BaseMvpActivity<NetworkUnconnectedActivity, NetworkUnconnectedPresenter>() {

    override fun tellMeLayout(): Int {
        return R.layout.activity_network_unconnected
    }

    override fun getPresenterClass(): Class<NetworkUnconnectedPresenter> {
        return NetworkUnconnectedPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only on API 22 is ImmersionBar used, with dark status bar font and 0.2f. Every other
        // version goes through StatusBarUtil.StatusBarLightMode.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        } else {
            StatusBarUtil.StatusBarLightMode(this)
        }
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        mToolBar.setTitle(R.string.unconnected_to_network_title)
    }

}
