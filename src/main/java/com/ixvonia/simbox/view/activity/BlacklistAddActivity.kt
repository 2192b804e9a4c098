/*
 * Lets the user enter a phone number and adds it to the blacklist of the SIM named by the "imsi"
 * intent extra. initView reads that extra and wires both buttons. Confirm trims and cleans the
 * number, looks up its country code from the imsi, and hands the filled BlackBean to the
 * presenter, which can close the page through onFinish.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.presenter.BlacklistAddPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import kotlinx.android.synthetic.main.activity_blacklist_add.*

/**
 * 添加黑名单页面
 */

class BlacklistAddActivity : BaseMvpActivity<BlacklistAddActivity, BlacklistAddPresenter>() {

    // This is set only from the intent in initArgs. If it is null or empty, save stops before
    // anything reaches the presenter.
    var imsi: String? = null

    override fun getPresenterClass(): Class<BlacklistAddPresenter> =
        BlacklistAddPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initArgs(intent)
        initEvent()
    }

    private fun initArgs(intent: Intent) {
        imsi = intent.getStringExtra("imsi")
    }

    private fun initEvent() {
        mTvCancel.setOnClickListener { onBackPressed() }
        mTvConfirm.setOnClickListener {
            val number = mEtBlacklistNum.text.toString().trim()
            save(number)
        }
    }

    private fun save(num: String) {
        // A blank entry shows a toast and saves nothing.
        if (num.isEmpty() || num.isBlank()) {
            ToastUtils.makeToastOnUIShort(getString(R.string.blacklist_add_empty_number_msg))
            return
        }
        // For example, "138 0013-8000" becomes "13800138000".
        val blacklistNumber = num.replace(" ", "").replace("-", "")
        val blackBean = BlackBean()
        // This check runs after the blank-number check, so a missing imsi is only logged and the
        // user sees no message.
        if(imsi.isNullOrEmpty()){
            Timber.d("blacklist  imsi = $imsi,  imsi为null， 大概率没有插入卡，请插入sim卡")
            return
        }
        //获取电话号码国家码
        blackBean.countryCode = this.imsi?.let { PhoneUtils.getPhoneNumberCountryCode(it,blacklistNumber)?.toString() }
        blackBean.blacklistNumber = blacklistNumber
        Timber.d(imsi, blackBean)
        getMPresenter()?.save(blackBean)
    }

    /**
     * 关闭当前页面
     */
    fun onFinish(){
        finish()
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_blacklist_add
    }

    override fun needToolBar(): Boolean {
        return false
    }
}
