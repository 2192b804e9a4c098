package com.ixvonia.simbox.view.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PasswordPresenter
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.readyGoThenFinish

import kotlinx.android.synthetic.main.activity_password.*

/**
 * Sets the password once the SMS code is verified (VerCodeActivity.toPassWord): TYPE_REGISTER
 * registers the account, the reset types set a new password. After a registration or a forgotten
 * password the user is logged in with the new password; a logged-in change (TYPE_RESET_PWD) ends
 * every session on the server, so it logs out to the login screen.
 */
class PasswordActivity : BaseMvpActivity<PasswordActivity, PasswordPresenter>() {

    private var type: String = ""
    var countryCode: String = ""
    var country: String = ""
    var number: String = ""
    var smsCode: String = ""
    var picCodeID: String = ""
    val imei: String?
        get() = DeviceUtil.getIMEI(this)

    private var dialog: Dialog? = null

    override fun getPresenterClass(): Class<PasswordPresenter> = PasswordPresenter::class.java
    override fun tellMeLayout(): Int = R.layout.activity_password
    override fun needToolBar(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        type = intent.getStringExtra(VerCodeActivity.TYPE) ?: ""
        countryCode = intent.getStringExtra("countryCode") ?: ""
        country = intent.getStringExtra("country") ?: ""
        number = intent.getStringExtra("number") ?: ""
        smsCode = intent.getStringExtra("smsCode") ?: ""
        tvTitle.setText(if (type == VerCodeActivity.TYPE_REGISTER) R.string.password_title_register else R.string.password_title_reset)
        ivBack.setOnClickListener { processBack() }
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mBtnConfirm.isEnabled = !s.isNullOrEmpty()
            }
        })
        mBtnConfirm.isEnabled = false
        mBtnConfirm.setOnClickListener {
            val pwd = etPassword.text.toString()
            if (type == VerCodeActivity.TYPE_REGISTER) {
                mPresenter?.registerUser(smsCode, number, pwd, countryCode, country)
            } else {
                mPresenter?.resetPwd(countryCode, number, pwd, smsCode)
            }
        }
    }

    fun getType(): String = type

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    /** The account or the new password is saved on the server. */
    fun sucess() {
        if (type == VerCodeActivity.TYPE_RESET_PWD) {
            mPresenter?.logout()
        } else {
            mPresenter?.login(countryCode, number, etPassword.text.toString(), imei ?: "")
        }
    }

    fun requestPhoneState() {
        PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), object : PermissionUtil.PermissionCallback {
            override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                if (!imei.isNullOrEmpty()) sucess()
            }

            override fun onPermissionFail(grantPermissions: MutableList<String>?) {
            }
        })
    }

    private fun processBack() {
        if (type == VerCodeActivity.TYPE_RESET_PWD_WHEN_LOGOUT) {
            readyGoThenFinish(Intent(this, LoginActivity::class.java))
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        processBack()
    }

    /** The server asks for a picture code before it registers the account. */
    fun showVerifyDialog(msgCode: String, userCode: String, password: String, countryCode: String, country: String) {
        dialog?.cancel()
        picCodeID = ""
        dialog = DialogUtil.createGetPicCodeDialog(this, false, false)
        dialog?.findViewById<ImageView>(R.id.ivCode)?.setOnClickListener { mPresenter?.getPicCode() }
        dialog?.findViewById<ImageView>(R.id.ivCode)?.isEnabled = false
        dialog?.findViewById<Button>(R.id.dialog_confirm)?.setOnClickListener {
            val code = dialog?.findViewById<EditText>(R.id.etCode)?.text.toString()
            if (code.isNotEmpty() && picCodeID.isNotEmpty()) {
                mPresenter?.verifyCodeAndRegister(msgCode, userCode, password, countryCode, country, code, picCodeID)
            }
        }
        dialog?.findViewById<Button>(R.id.dialog_cancel)?.setOnClickListener { dialog?.cancel() }
        dialog?.show()
        mPresenter?.getPicCode()
    }

    fun showPicCode(bitmap: Bitmap) {
        dialog?.findViewById<ImageView>(R.id.ivCode)?.setImageBitmap(bitmap)
        dialog?.findViewById<ImageView>(R.id.ivCode)?.isEnabled = false
    }

    fun showPicCodeError() {
        dialog?.findViewById<ImageView>(R.id.ivCode)?.isEnabled = true
    }

    fun showPicMessage(msg: String) {
        dialog?.findViewById<TextView>(R.id.tvError)?.text = msg
    }

    fun showVerifyPicCodeError(resultDesc: String?) {
        dialog?.findViewById<TextView>(R.id.tvError)?.text = resultDesc
    }

    fun showVerifySuccess() {
        dialog?.cancel()
    }
}
