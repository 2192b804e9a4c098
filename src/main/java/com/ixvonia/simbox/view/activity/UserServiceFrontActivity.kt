/*
 * Runs the "my services" front screen: it reads the imsi and imei extras, sets up the toolbar,
 * asks the presenter for the device count and sends two rows to other screens. showService and
 * setDeviceCount look up their views by id on every call, so they only work once the layout is
 * inflated.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.UserServiceFrontPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * description 我的服务 首页 管理小秘书服务和我的订阅
 */
class UserServiceFrontActivity : BaseMvpActivity<UserServiceFrontActivity, UserServiceFrontPresenter>() {
    /**
     * Both start as empty strings, but initView replaces them with the intent extras, which are
     * null when an extra is missing.
     */
    var currentImsi: String? = ""
    var currentImei: String? = ""

    override fun getPresenterClass() = UserServiceFrontPresenter::class.java

    override fun tellMeLayout() = R.layout.activity_user_service_front

    /**
     * 显示居于设备的服务,如果未有设备则隐藏
     */
    fun showService(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden row and its divider take no space.
        findViewById<LinearLayout>(R.id.llCallSecretary).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.divider).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showServiceBadge(show: Boolean) {
    }

    /**
     * 设置设备数量
     */
    fun setDeviceCount(count: Int) {
        findViewById<TextView>(R.id.tvDeviceCount).text = count.toString()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        currentImsi = intent?.getStringExtra("imsi")
        currentImei = intent?.getStringExtra("imei")
        findViewById<ToolBar>(R.id.mToolBar)?.apply {
            setTitle(R.string.my_service)
            showLeftImage(R.mipmap.back, View.OnClickListener { this@UserServiceFrontActivity.onBackPressed() })
        }
        // The count arrives through the presenter rather than as a return value.
        mPresenter?.queryDeviceCount()
        findViewById<LinearLayout>(R.id.llCallSecretary).setOnClickListener {
            val i = Intent(this, CallSecretaryActivity::class.java).apply {
                // REORDER_TO_FRONT brings an existing CallSecretaryActivity in the task to the
                // front instead of stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            ActivityUtils.startActivity(i)
        }
        findViewById<LinearLayout>(R.id.llSubscription).setOnClickListener {
            val intent = Intent(this, UserServiceActivity::class.java)
            readyGo(this, intent)
        }
    }

}
