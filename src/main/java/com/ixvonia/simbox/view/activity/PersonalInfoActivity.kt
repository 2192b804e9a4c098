/*
 * Runs the signed-in user's profile screen, which offers an avatar picker, a logout confirmation
 * and a password-change entry shown only for phone logins. initView wires the listeners and asks
 * the presenter to load the account and the avatar. Tapping the avatar row uses a bottom sheet.
 * Its first item leads to the gallery and any other item to the camera, each only after a
 * permission request. The picked image comes back through onActivityResult, where a cropped Uri is
 * passed to the presenter's getBitmapByUri. showError, getVerCodeOverTimes and toSmsVer are public
 * and are not called inside this class.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PersonalInfoPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.PhoneRomUtil
import com.ixvonia.simbox.util.PicCropUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.UriUtils
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.widget.ListBottomSheetDialog
import android.app.Dialog
import kotlinx.android.synthetic.main.activity_personal_info.*

class PersonalInfoActivity : BaseMvpActivity<PersonalInfoActivity, PersonalInfoPresenter>(){

    override fun getPresenterClass(): Class<PersonalInfoPresenter> = PersonalInfoPresenter::class.java
    override fun tellMeLayout(): Int = R.layout.activity_personal_info

    override fun initView(savedInstanceState: Bundle?) {
        // Light status bar mode is skipped only when PhoneRomUtil.isCoolpadMaxPhone() is true and
        // the SDK level is exactly LOLLIPOP_MR1 (API 22). Every other device and level gets it.
        if (!(PhoneRomUtil.isCoolpadMaxPhone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            StatusBarUtil.StatusBarLightMode(this)
        }
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar.setTitle(R.string.personal_info_title)
        llHead.setOnClickListener {
            selectPic()
        }
        logout.setOnClickListener {
            // Uses an empty title, and logout is requested from the presenter only from the yes
            // listener. Cancelling does nothing here.
            DialogUtil.createConfirmDialog(
                    this@PersonalInfoActivity
                    , ""
                    , getString(R.string.logout_tip)
                    , null
                    , DialogUtil.OnClickYesListener() { mPresenter?.logout() }
                    , true
                    , true
            )
        }
        llChangePwd.setOnClickListener {
            this@PersonalInfoActivity.readyGo(Intent(this@PersonalInfoActivity,PhoneNumberCheckActivity::class.java))
        }
        // The exact, case-sensitive match on "PHONE" decides both the password row and its divider
        // line_two. Any other login type hides both with GONE, so the layout leaves no gap.
        if(UKSDKManager.getUserManager().userInfo.loginType == "PHONE"){
            llChangePwd.visibility = View.VISIBLE
            line_two.visibility = View.VISIBLE
        }else{
            llChangePwd.visibility = View.GONE
            line_two.visibility = View.GONE
        }

        // Both loads use safe calls, so nothing is requested while mPresenter is null.
        mPresenter?.getAccount()
        mPresenter?.getHeader()
    }


    // Set once by selectPic and reused on later calls.
    var mListBottomSheetDialog : ListBottomSheetDialog? = null
    //调起相机or相册
    private fun selectPic() {
        mListBottomSheetDialog?.show()
        val categoryNames = resources.getStringArray(R.array.imagecategory)

        if (mListBottomSheetDialog == null) {
            val categoryNames = categoryNames.toMutableList()
            // Items come from R.array.imagecategory, and a long press is routed to onClick, so it
            // behaves exactly like a tap.
            mListBottomSheetDialog = ListBottomSheetDialog(this, categoryNames, object : ListBottomSheetDialog.OnItemClickListener {
                override fun onLongClick(position: Int) {
                    onClick(position)
                }

                override fun onClick(position: Int) {
                    mListBottomSheetDialog?.dismiss()
                    // Index 0 takes the gallery route and every other index takes the camera
                    // route, so the order of the array items must match this check.
                    if(position == 0){
                        requestSDCard()
                    }else{
                        requestCamera()
                    }
                }

            })
        }
    }

    private fun requestCamera(){
        // Asks for camera plus both storage permissions, and cropFromCamera starts only on
        // success. A denial falls into the empty onPermissionFail and nothing happens.
        PermissionUtil.requestPermissions(this, arrayOf<String>(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionUtil.PermissionCallback {

            override fun onPermissionFail(grantPermissions: List<String>?) {
            }

            override fun onPermissionSuccess(grantPermissions: List<String>?) {
                PicCropUtils.cropFromCamera(this@PersonalInfoActivity)
            }
        })
    }

    private fun requestSDCard(){
        // The gallery route asks only for the two storage permissions, not the camera.
        PermissionUtil.requestPermissions(this, arrayOf<String>(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionUtil.PermissionCallback {

            override fun onPermissionFail(grantPermissions: List<String>?) {
            }

            override fun onPermissionSuccess(grantPermissions: List<String>?) {
                PicCropUtils.cropFromGallery(this@PersonalInfoActivity)
            }
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Logs the file of the returned Uri, or null when there is no intent or no data Uri,
        // before any crop handling.
        LogUtils.d(if (data == null || data.data == null) {
            null
        } else UriUtils.uri2File(data.data))
        // PicCropUtils.handleResult receives every result along with the request and result codes.
        // A non-null cropped Uri is passed to the presenter for decoding, and a null one is
        // ignored.
        PicCropUtils.handleResult(requestCode, resultCode, data, this, object : PicCropUtils.CropHandler {
            override fun handleCropResult(uri: Uri?, tag: Int) {
                uri?.run {
                    mPresenter?.getBitmapByUri(this)
                }
            }

            // Crop failures are only printed and logged, with no message shown to the user.
            override fun handleCropError(data: Intent, t: Throwable) {
                t.printStackTrace()
                LogUtils.d(data.data, t.message)
            }
        })

    }

    fun showError(msg : String){
        ToastUtils.makeToastOnUIShort(msg)
    }
    // Builds a one-button dialog with an empty title and the over-limit message, then returns it
    // to the caller.
    fun getVerCodeOverTimes(): Dialog {
        return DialogUtil.createOneButtonDialog(
                this@PersonalInfoActivity
                , ""
                , getString(R.string.vercode_get_over_times)
                , null
                , false
                , false
        )
    }

    // Opens VerCodeActivity with TYPE set to TYPE_RESET_PWD, plus the current user's countryCode
    // and userCode under "countryCode" and "number". PhoneNumberCheckActivity.toSmsVer sends the
    // same three extras.
    fun toSmsVer() {
        val intent = Intent(this@PersonalInfoActivity, VerCodeActivity::class.java)
        intent.putExtra("TYPE", "TYPE_RESET_PWD")
        intent.putExtra("countryCode", UKSDKManager.getUserManager().userInfo.countryCode)
        intent.putExtra("number", UKSDKManager.getUserManager().userInfo.userCode)
        startActivity(intent)
    }
}
