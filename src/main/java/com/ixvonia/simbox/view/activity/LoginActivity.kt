package com.ixvonia.simbox.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.LoginPresenter
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.readyGo

import kotlinx.android.synthetic.main.activity_login.*

/**
 * Password login: country code, phone number and password, with links to registration and to the
 * forgotten-password flow. Opened from AccountOperateActivity, from VerCodeActivity (back in the
 * logged-out reset flow) and after a logout ("TYPE" = "TYPE_LOGIN_OUT").
 */
class LoginActivity : BaseMvpActivity<LoginActivity, LoginPresenter>(), View.OnClickListener {

    var countryCode: String = "86"
    var country: String = "CN"
    var number: String = ""
    /** A tel: number handed on to HomeActivity after the login. */
    var initialPhoneNum: String? = null

    override fun getPresenterClass(): Class<LoginPresenter> = LoginPresenter::class.java
    override fun tellMeLayout(): Int = R.layout.activity_login
    override fun needToolBar(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initialPhoneNum = intent.getStringExtra("TEL_PHONE_INTENT")
        // The last account that logged in on this phone is offered again.
        val user = UKSDKManager.getUserManager().getUserInfo()
        if (user.loginType == "PHONE" && user.userCode.isNotEmpty()) {
            countryCode = user.countryCode
            etPhone.setText(user.userCode)
        }
        tvCountryCode.text = "+$countryCode"
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mBtnLogin.isEnabled = etPhone.text.toString().trim().isNotEmpty()
                tvErrorTip.visibility = View.INVISIBLE
            }
        }
        etPhone.addTextChangedListener(watcher)
        etPassword.addTextChangedListener(watcher)
        mBtnLogin.isEnabled = etPhone.text.toString().trim().isNotEmpty()
        llCountry.setOnClickListener(this)
        mBtnLogin.setOnClickListener(this)
        tvForgotPwd.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llCountry -> startActivityForResult(Intent(this, SelectCountryCodeActivity::class.java), 200)
            R.id.mBtnLogin -> {
                number = etPhone.text.toString().replace(" ", "")
                mPresenter?.login(countryCode, number, etPassword.text.toString(), "PHONE")
            }
            R.id.tvForgotPwd -> openAccountOperate("TYPE_FORGOT_PWD")
            R.id.tvRegister -> openAccountOperate("TYPE_REGISTER")
        }
    }

    private fun openAccountOperate(type: String) {
        val intent = Intent(this, AccountOperateActivity::class.java)
        intent.putExtra("TYPE", type)
        readyGo(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            countryCode = data.getIntExtra("COUNTRY_CODE", 86).toString()
            country = data.getStringExtra("IOS2") ?: country
            tvCountryCode.text = "+$countryCode"
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun getImei(): String = DeviceUtil.getIMEI(this)

    /** Asks for READ_PHONE_STATE, and logs in again once it is granted. */
    fun requestPhoneState() {
        PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), object : PermissionUtil.PermissionCallback {
            override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                if (getImei().isNotEmpty()) mBtnLogin.performClick()
            }

            override fun onPermissionFail(grantPermissions: MutableList<String>?) {
            }
        })
    }

    fun setErrorText(text: String?) {
        tvErrorTip.text = text
        tvErrorTip.visibility = if (text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    fun setPwdIsNull() {
        // Clearing the field runs the watcher, which hides the tip; the error just shown stays.
        val tipVisibility = tvErrorTip.visibility
        etPassword.setText("")
        tvErrorTip.visibility = tipVisibility
    }

    /** This phone is new for the account: the SMS code was sent, so the login goes on by code. */
    fun changeDevice() {
        val intent = Intent(this, VerCodeActivity::class.java)
        intent.putExtra(VerCodeActivity.TYPE, VerCodeActivity.TYPE_LOGIN)
        intent.putExtra("countryCode", countryCode)
        intent.putExtra("number", number)
        intent.putExtra("password", MD5Util.MD5(etPassword.text.toString()))
        readyGo(intent)
    }

    /** As on the number-entry screen, back leaves the app in the background. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
