/*
 * Entry screen for adding a device by scanning a QR code. The scan button checks the camera
 * permission and asks for it if it is missing, then starts CaptureActivity for a result. Request
 * code 123 is used for both steps, and onRequestPermissionsResult starts the scan once the grant
 * arrives. Back and skip both just finish. showError shows a toast, and deviceLimitToPay shows a
 * limit dialog that offers a purchase step only when the stored MEMBER_HOME flag is true.
 */
package com.ixvonia.simbox.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.BeginAddDeivcePresenter
import com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils

import kotlinx.android.synthetic.main.activity_begin_add_device.*

class BeginAddDeviceActivity : BaseMvpActivity<BeginAddDeviceActivity, BeginAddDeivcePresenter>() {
    override fun getPresenterClass(): Class<BeginAddDeivcePresenter> {
        return BeginAddDeivcePresenter::class.java
    }

    override fun needToolBar(): Boolean {
        return false
    }
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        ivBack.setOnClickListener {
            finish()
        }
        mBtnScanQR.setOnClickListener {
            //调用摄像头
            startQrCode()
        }
        mTvSkip.setOnClickListener {
            finish()
        }
    }

    private fun startQrCode() {
        // Checked against the application context. If the permission is denied, the request is
        // made and the scan waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                SimboxApp.getInstance(),
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Permission is not granted
            ActivityCompat.requestPermissions(
                mActivity, arrayOf(Manifest.permission.CAMERA),
                123
            )
        } else {
            startCapture()
        }


    }
    private fun startCapture() {
        startActivityForResult(Intent(mActivity, CaptureActivity::class.java),
            123)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,  grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 123) {
            // After a refusal or a cancelled request, nothing is started, and the button can be
            // pressed again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startCapture()
        }
    }
    fun showError(msg:String){
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun deviceLimitToPay() {
        // Read with a default of false, so a missing entry gets the dialog that only offers
        // cancel.
        val member_home = SharedPreferencesUtils.getBoolean(
            SimboxApp.getInstance(),
            "MEMBER_HOME",
            false
        )
        if (!member_home) {
            DialogUtil.createConfirmDialog(
                mContext, "",
                getString(R.string.bind_limit),
                getString(R.string.cancel),
                null, null ,null, false, false)
        } else {
            //如果是会员，提示跳转到购买
            DialogUtil.createConfirmDialog(
                mContext, "",
                getString(R.string.bind_limit),
                getString(R.string.cancel),
                getString(R.string.purchase),null, object : DialogUtil.OnClickYesListener {
                    // Opens DevicePackagePayActivity with an empty string and this activity.
                    override fun onClickYes() {
                        DevicePackagePayActivity.toDevicePackagePayActivity(
                            "",
                            this@BeginAddDeviceActivity
                        )
                    }

                }, false, false)
        }
    }
    override fun tellMeLayout(): Int {
        return R.layout.activity_begin_add_device
    }

}
