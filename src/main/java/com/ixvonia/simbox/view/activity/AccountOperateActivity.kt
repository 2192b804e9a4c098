/*
 * Collects a phone number and dialling code and asks the presenter for an SMS verification code,
 * either for registration or for a password reset, depending on the "TYPE" extra. initArgs reads
 * that extra from the launching or new intent, sets the tip text and shows or hides the agreement
 * line; "TYPE_LOGIN_NEW" is rewritten to "TYPE_REGISTER". A text watcher strips spaces and enables
 * the send button once more than four characters remain. On click, the agreement checkbox and then
 * checkPhone must pass before the presenter is called. The country picked in
 * SelectCountryCodeActivity returns through onActivityResult with request code 200 and updates
 * mConuntryCode and mConuntry, which toSmsVer forwards to VerCodeActivity.
 */
package com.ixvonia.simbox.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.annotation.RequiresApi

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.RegisterPresenter
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.widget.RxTextTool

import kotlinx.android.synthetic.main.activity_account_operate.*

import java.util.Locale

class AccountOperateActivity : BaseMvpActivity<AccountOperateActivity, RegisterPresenter>(), View.OnClickListener {

    private var mTextWatcher: TextWatcher? = null
    /**
     * Dialling code without the "+", defaulting to "86". checkPhone prepends "+" to it, while the
     * presenter and VerCodeActivity receive it bare.
     */
    private var mConuntryCode: String = "86"
    /**
     * Region code forwarded only to VerCodeActivity. It is replaced by the "IOS2" extra when a
     * country is picked.
     */
    private var mConuntry: String = "CN"
    /**
     * Operation mode. Only "TYPE_FORGOT_PWD" and "TYPE_REGISTER" lead to an SMS request in
     * onClick; any other value passes validation and sends nothing.
     */
    var type = ""

    override fun getPresenterClass() = RegisterPresenter::class.java

    /**
     * Re-runs initArgs, so an instance that is reused switches mode and tip text.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initArgs(intent)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initArgs(intent)
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Removing the spaces and calling setText fires this watcher again. The second
                // pass finds no spaces, so it does not loop. For example, "138 0013" becomes
                // "1380013" with the cursor at the end.
                val text = s.toString().replace(" ", "")
                if (s.toString() != text) {
                    etPhone.setText(text)
                    etPhone.setSelection(text.length)
                }
                // Any edit hides the error row. The button needs more than four characters after
                // spaces are removed: "12345" enables it, "1234" does not.
                if (TextUtils.isEmpty(s)) {
                    imgDelEtPhone.visibility = View.GONE
                    llPhoneError.visibility = View.GONE
                    mBtnGetSMSVerification.isEnabled = false
                } else {
                    imgDelEtPhone.visibility = View.VISIBLE
                    mBtnGetSMSVerification.isEnabled = text.isNotEmpty() && text.length > 4
                    llPhoneError.visibility = View.GONE
                }
            }
        }
        etPhone.addTextChangedListener(mTextWatcher)

        // Both spans open PrivacyAndAgreementActivity, one with the agreement type and one with
        // the policy type. updateDrawState turns off the default link underline.
        val agreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent()
                intent.setClass(mActivity, PrivacyAndAgreementActivity::class.java)
                intent.putExtra(PrivacyAndAgreementActivity.PROTOCOL_KEY_PROTOCOL, PrivacyAndAgreementActivity.PROTOCOL_TYPE_AGREEMENT)
                readyGo(this@AccountOperateActivity, intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val secondaryAgreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent()
                intent.setClass(mActivity, PrivacyAndAgreementActivity::class.java)
                intent.putExtra(PrivacyAndAgreementActivity.PROTOCOL_KEY_PROTOCOL, PrivacyAndAgreementActivity.PROTOCOL_TYPE_POLICY)
                readyGo(this@AccountOperateActivity, intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // Without LinkMovementMethod, taps on the ClickableSpans in this TextView would not reach
        // their onClick.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder("")
            .setBold()
            .setAlign(Layout.Alignment.ALIGN_CENTER)
            .append(getString(R.string.You_agree_with_the_registrant))
            .append(getString(R.string.ui_common_user_agreement))
            .setForegroundColor(mActivity.resources.getColor(R.color.color_ff6db1df))
            .setClickSpan(agreement)
            .append(getString(R.string.user_agreement_and))
            .append(getString(R.string.ui_common_privacy_protocol))
            .setForegroundColor(mActivity.resources.getColor(R.color.color_ff6db1df))
            .setClickSpan(secondaryAgreement)
            .into(tvAgreement)

        llFillAccount.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvAgreement.setOnClickListener(this)
        // Clearing the text runs the watcher's empty branch, which hides this icon and the error
        // row and disables the button.
        imgDelEtPhone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                etPhone.setText("")
            }
        })
        mBtnGetSMSVerification.setOnClickListener(this)
        tvLoginView.setOnClickListener(this)

        // Up to Android 9 the phone state is also read once the permission is granted
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), object : PermissionUtil.PermissionCallback {
                override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                    // The permission result can arrive after the screen is closing, so the work is
                    // skipped then.
                    if (mActivity == null || mActivity.isFinishing) return
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkPermission()
                    requestPhoneState()
                }
                override fun onPermissionFail(grantPermissions: MutableList<String>?) {
                }
            })
        } else {
            PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), object : PermissionUtil.PermissionCallback {
                override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                    if (mActivity == null || mActivity.isFinishing) return
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkPermission()
                }
                override fun onPermissionFail(grantPermissions: MutableList<String>?) {
                }
            })
        }

        // Runs at once, whatever the permission result. It only logs and requests nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkPermission()
    }

    private fun initArgs(intent: Intent) {
        // The "TYPE" extra is required, and `!!` throws if the intent lacks it.
        type = intent.getStringExtra("TYPE")!!
        if (type == "TYPE_FORGOT_PWD") {
            tvAgreement.visibility = View.GONE
        } else {
            tvAgreement.visibility = View.VISIBLE
        }
        // Any type not listed leaves the tip text as it was.
        when (type) {
            "TYPE_LOGIN" -> {
                tvTypeTip.text = getString(R.string.register_phonenumber)
            }
            "TYPE_REGISTER" -> {
                tvTypeTip.text = getString(R.string.register_phonenumber)
            }
            "TYPE_FORGOT_PWD" -> {
                tvTypeTip.text = getString(R.string.please_input_phonenumber)
            }
            "TYPE_LOGIN_NEW" -> {
                tvTypeTip.text = getString(R.string.register_phonenumber)
                // After this rewrite, onClick and toSmsVer treat the screen as registration.
                type = "TYPE_REGISTER"
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkPermission() {
        val hasWrite1 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (!hasWrite1) {
            Timber.e("Manifest.permission.WRITE_EXTERNAL_STORAGE not has")
            Log.e("checkPermission","Manifest.permission.WRITE_EXTERNAL_STORAGE not has")
        }
        val hasRead1 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (!hasRead1) {
            Timber.e("Manifest.permission.READ_EXTERNAL_STORAGE not has")
            Log.e("checkPermission","Manifest.permission.READ_EXTERNAL_STORAGE not has")
        }
    }

    /**
     * Requests READ_PHONE_STATE again and, on success, calls DeviceUtil.getIMEI. Its return value
     * is not kept here.
     */
    fun requestPhoneState() {
        PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), object : PermissionUtil.PermissionCallback {
            override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                DeviceUtil.getIMEI(mContext)
            }
            override fun onPermissionFail(grantPermissions: MutableList<String>?) {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvLoginView -> {
                readyGo(this, Intent(this, LoginActivity::class.java))
            }
            R.id.mBtnGetSMSVerification -> {
                // The agreement check comes first, so an unchecked box shows its toast even when
                // the number is invalid.
                if (!cbUserAgreement.isChecked) {
                    ToastUtils.makeToastOnUIShort(getString(R.string.user_regist_agree_policy))
                    return
                }
                if (checkPhone()) {
                    val account: String = etPhone.text.toString().trim()
                    if (type == "TYPE_FORGOT_PWD") {
                        // The second argument selects the purpose: "2" for a password reset, "1"
                        // for registration.
                        mPresenter?.getSmsVerificationCode(mConuntryCode, "2", account)
                    } else if (type == "TYPE_REGISTER") {
                        mPresenter?.getSmsVerificationCode(mConuntryCode, "1", account)
                    }
                } else {
                    llPhoneError.visibility = View.VISIBLE
                }
            }
            R.id.llFillAccount -> {
                // The request code 200 must match the check in onActivityResult.
                startActivityForResult(Intent(mContext, SelectCountryCodeActivity::class.java), 200)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val name = data.getStringExtra("COUNTRY_NAME")
                // The code defaults to 86 if absent. "IOS2" and "COUNTRY_NAME" are required by the
                // `!!` below. A name "UNITED STATES" with code 1 shows as "United States" and
                // "+1".
                val code = data.getIntExtra("COUNTRY_CODE", 86)
                val ios2 = data.getStringExtra("IOS2")
                mConuntryCode = code.toString()
                mConuntry = ios2!!
                tvCountryName.text = getLetterCapitalize(name!!.lowercase(Locale.getDefault()))
                tvCountryCode.text = "+$code"
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds "+" + code + number and reports true when PhoneNumberUtil parses it without throwing.
     * It does not check that the number is valid for that region. For example, "86" and
     * "13800138000" give "+8613800138000". Empty input or four characters or fewer give false.
     */
    fun checkPhone(): Boolean {
        val phone = etPhone.text.toString()
        var validResult = false

        if (!android.text.TextUtils.isEmpty(phone) && phone.length > 4) {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var phoneNumber: Phonenumber.PhoneNumber? = null
            val number: String = "+" + mConuntryCode + phone
            if (number.startsWith("+")) {
                try {
                    // The empty default region works because the string always starts with "+", so
                    // the country is taken from the number itself.
                    phoneNumber = phoneUtil.parse(number, "")
                    phoneNumber.countryCode
                    validResult = true
                } catch (e: Exception) {
                }
            }
        }
        return validResult
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    /**
     * Called with the number as typed, trimmed. It passes the type, the bare dialling code, the
     * region and the number to VerCodeActivity and leaves this screen open.
     */
    fun toSmsVer() {
        val phone = etPhone.text.toString()
        val account: String = phone.trim()
        val intent = Intent(this, VerCodeActivity::class.java)
        intent.putExtra("TYPE", type)
        intent.putExtra("countryCode", mConuntryCode)
        intent.putExtra("country", mConuntry)
        intent.putExtra("number", account)
        startActivity(intent)
    }

    /**
     * Upper-cases ASCII a–z at index 0 and after a space by subtracting 32, and copies every other
     * character unchanged. "new zealand" gives "New Zealand". After two spaces the flag is spent
     * on the second one, so "a  b" stays "A  b". An empty string gives "".
     */
    private fun getLetterCapitalize(str: String): String {
        var temp = ""
        var flag = false
        val len: Int = str.length // 获取字符串长度
        for (i in 0 until len) { // 循环遍历字符串
            var chs = str[i].code // 获取字符串中每个字符的ASCII码
            if (i == 0 || flag) {
                if (chs in 97..122) { // 如果遍历的的到小写字母
                    chs -= 32 // 把小写转换为大写
                    temp += chs.toChar()
                } else {
                    temp += chs.toChar()
                }
                flag = false
            } else {
                // 如果不需要别转换，则直接输出
                if (chs == 32) { // 判断当前字符是是否为空字符
                    flag = true // 如果是空字符，把flag标记为true
                    temp += " "
                } else {
                    temp += chs.toChar()
                }
            }
        }
        return temp
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sends the whole task to the background instead of finishing. Only ivBack finishes
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun tellMeLayout(): Int = R.layout.activity_account_operate
    override fun needToolBar(): Boolean = false
}
