/*
 * Screen that runs a network check through its presenter and shows what comes back. One toggle
 * area either starts a check or cancels a running one, based on isChecked. Only showCheck changes
 * isChecked, so the presenter must call showCheck(true) when a check starts and showCheck(false)
 * when it ends. Device details and results arrive through setDeviceInfo and showResult.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CheckNetWorkPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * @Description: 网络检测
 */
class CheckNetWorkActvity : BaseMvpActivity<CheckNetWorkActvity, CheckNetWorkPresenter>() {
    /**
     * Mirrors what the toggle currently shows: clicks read it, and only showCheck writes it.
     */
    private var isChecked = false

    override fun getPresenterClass(): Class<CheckNetWorkPresenter> {
        return CheckNetWorkPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar).showLeftImage(R.mipmap.back) { onBackPressed() }
        findViewById<ToolBar>(R.id.mToolBar).setTitle(R.string.check_network)
        findViewById<LinearLayout>(R.id.networkCheck).setOnClickListener {
            // The click leaves the UI as it is and waits for the presenter to report the new state
            // through showCheck.
            if(isChecked) {
                mPresenter?.cancelCheck()
            } else {
                mPresenter?.checkNetWork()
            }
        }

        findViewById<Button>(R.id.userCopy).setOnClickListener {
            mPresenter?.copy()
        }
        mPresenter?.getDeviceInfo()
    }

    public fun setDeviceInfo(text:String) {
        findViewById<TextView>(R.id.deviceInfo).text = text
    }

    val customIpAndRoute:String
        get() {
            return findViewById<EditText>(R.id.userIp).text.toString() + "," +
                    findViewById<EditText>(R.id.userRoute).text.toString()
        }

    override fun tellMeLayout(): Int {
        return R.layout.layout_check_network
    }

    fun showCheck(check:Boolean) {
        isChecked = check
        if(isChecked) {
            // While checking, a spinner replaces the start icon and the label turns to cancel,
            // matching the click branch that cancels.
            findViewById<ImageView>(R.id.check_start).visibility = View.GONE
            findViewById<ProgressBar>(R.id.check_end).visibility = View.VISIBLE
            findViewById<TextView>(R.id.check_title).setText(R.string.cancel)
        } else {
            findViewById<ImageView>(R.id.check_start).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.check_end).visibility = View.GONE
            findViewById<TextView>(R.id.check_title).setText(R.string.check_network)
        }
    }
    
    fun showResult(result:String) {
        // An empty result hides the view instead of showing a blank line.
        if(TextUtils.isEmpty(result)) {
            findViewById<TextView>(R.id.tvResult).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvResult).text = result
        }
    }
}
