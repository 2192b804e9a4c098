/*
 * Shows the signed-in user's formatted phone number and offers a button that asks the presenter to
 * send an SMS verification code for that number. The activity is its own click listener and routes
 * clicks by view id, with back simply finishing it. showError, getVerCodeOverTimes and toSmsVer
 * match the same-named methods in PersonalInfoActivity. toSmsVer opens VerCodeActivity in
 * TYPE_RESET_PWD mode.
 */
package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PhoneNumberCheckPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.formatNumber
import kotlinx.android.synthetic.main.activity_phone_number_check.*

class PhoneNumberCheckActivity : BaseMvpActivity<PhoneNumberCheckActivity, PhoneNumberCheckPresenter>(), View.OnClickListener{


    override fun getPresenterClass(): Class<PhoneNumberCheckPresenter> = PhoneNumberCheckPresenter::class.java
    // No base toolbar is used, so the layout's own ivBack provides navigation.
    override fun needToolBar(): Boolean = false
    override fun tellMeLayout(): Int = R.layout.activity_phone_number_check

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // Built from the current user's country code and user code through formatNumber.
        tvAccount.text = formatNumber(UKSDKManager.getUserManager().userInfo.countryCode, UKSDKManager.getUserManager().userInfo.userCode)
        ivBack.setOnClickListener(this)
        mBtnGetSMSVerification.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id falls through without effect.
        when(v?.id){
            R.id.ivBack ->{
                this@PhoneNumberCheckActivity.finish()
            }
            R.id.mBtnGetSMSVerification ->{
                // Sends the current user's country code and user code, with the fixed second
                // argument "2".
                mPresenter?.getSmsVerificationCode(UKSDKManager.getUserManager().userInfo.countryCode, "2", UKSDKManager.getUserManager().userInfo.userCode)
            }
        }
    }

    fun showError(msg : String){
        ToastUtils.makeToastOnUIShort(msg)
    }
    // Returns a one-button dialog with an empty title and the over-limit message.
    fun getVerCodeOverTimes(): Dialog {
        return DialogUtil.createOneButtonDialog(
                this@PhoneNumberCheckActivity
                , ""
                , getString(R.string.vercode_get_over_times)
                , null
                , false
                , false
        )
    }

    // Uses the same extras and keys as PersonalInfoActivity.toSmsVer, taken from the current user
    // info at call time.
    fun toSmsVer() {
        val intent = Intent(this@PhoneNumberCheckActivity, VerCodeActivity::class.java)
        intent.putExtra("TYPE", "TYPE_RESET_PWD")
        intent.putExtra("countryCode", UKSDKManager.getUserManager().userInfo.countryCode)
        intent.putExtra("number", UKSDKManager.getUserManager().userInfo.userCode)
        startActivity(intent)
    }
}
