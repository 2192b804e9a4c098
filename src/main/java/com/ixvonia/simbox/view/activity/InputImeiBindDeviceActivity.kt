/*
 * Binds a device from an IMEI and password typed by the user, or sends the user to a QR scanner
 * instead. Two TextWatchers keep mBtnDone enabled only while both fields hold non-blank text after
 * trimming. A tap on the button passes both trimmed values to the presenter's bindDevice. The scan
 * icon first asks for the camera permission and, once it is granted, opens CaptureActivity and
 * closes this screen. showError gives a short toast, and deviceLimitToPay shows a bind-limit
 * dialog that offers a purchase only when the MEMBER_HOME preference is true.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.InputImeiBindDevicePresenter
import com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import kotlinx.android.synthetic.main.activity_input_imei_bind_device.*

class InputImeiBindDeviceActivity : BaseMvpActivity<InputImeiBindDeviceActivity, InputImeiBindDevicePresenter>(),
    View.OnClickListener {

    override fun getPresenterClass(): Class<InputImeiBindDevicePresenter> {
        return InputImeiBindDevicePresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_input_imei_bind_device
    }

    // Returns false to the base class; back navigation on this screen goes through ivBack.
    override fun needToolBar(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.StatusBarLightMode(this)
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_fff8f8f8)
            .statusBarDarkFont(true)
            .init()
        // ivBack gets its own lambda, while ivScanQr and mBtnDone share this activity's onClick.
        ivBack.setOnClickListener { finish() }
        ivScanQr.setOnClickListener(this)

        mEtBoxImei.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field disables the button at once. Otherwise checkInput rechecks both
                // fields, because the other one may still be empty.
                if (s.isNullOrEmpty()) {
                    mBtnDone.isEnabled = false
                } else {
                    checkInput()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mEtBoxPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    mBtnDone.isEnabled = false
                } else {
                    checkInput()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mBtnDone.setOnClickListener(this)
    }

    // Trims both fields, so whitespace alone counts as empty: IMEI "  " with password "abc" trims
    // to "" and leaves the button disabled.
    fun checkInput() {
        val imeiStr = mEtBoxImei.text.toString().trim()
        val pwd = mEtBoxPwd.text.toString().trim()
        mBtnDone.isEnabled = !(TextUtils.isEmpty(imeiStr) || TextUtils.isEmpty(pwd))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivScanQr -> requestCameraToBindDevice()
            R.id.mBtnDone -> {
                val pwd = mEtBoxPwd.text.toString().trim()
                // Values are trimmed again here, so surrounding spaces never reach bindDevice. If
                // mPresenter is null, the safe call skips the bind and the tap does nothing.
                mEtBoxImei.text.toString().trim().let { mPresenter?.bindDevice(it, pwd) }
            }
            R.id.ivBack -> finish()
        }
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun requestCameraToBindDevice() {
        PermissionUtil.requestPermissions(this, arrayOf("android.permission.CAMERA"), object : PermissionUtil.PermissionCallback {
            override fun onPermissionSuccess(grantPermissions: List<String>?) {
                startCapture()
            }
            // On denial nothing happens, and the user stays on this screen.
            override fun onPermissionFail(grantPermissions: List<String>?) {
            }
        })
    }

    private fun startCapture() {
        // Request code 123. finish() right after removes this screen, so it is not left beneath
        // the scanner.
        startActivityForResult(Intent(this, CaptureActivity::class.java), 123)
        finish()
    }


    fun deviceLimitToPay() {
        // Defaults to false, so a missing preference takes the no-purchase branch.
        if (!SharedPreferencesUtils.getBoolean(
                SimboxApp.instance, "MEMBER_HOME", false
            )
        ) {
            //未开启 MEMBER_HOME 时只提示绑定上限，不提供购买
            DialogUtil.createConfirmDialog(
                mContext,
                "",
                getString(R.string.bind_limit),
                getString(R.string.cancel),
                null,
                null,
                null,
                false,
                false
            )
        } else {
            // Same bind-limit message, now with a purchase button.
            DialogUtil.createConfirmDialog(
                mContext,
                "",
                getString(R.string.bind_limit),
                getString(R.string.cancel),
                getString(R.string.purchase),
                null,
                object : DialogUtil.OnClickYesListener{
                    override fun onClickYes() {
                        // A bare this inside the object would be the listener, so the activity is
                        // named explicitly. An empty string goes as the first argument.
                        DevicePackagePayActivity.toDevicePackagePayActivity("", this@InputImeiBindDeviceActivity)
                    }
                },
                false,
                false
            )
        }
    }

}
