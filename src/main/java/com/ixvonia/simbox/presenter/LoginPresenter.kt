/*
 * Drives the login screen: it checks the input, logs in through HttpUtil.loginSDK, checks remote
 * contact sync, and then navigates away. A successful login calls checkHasSyncContact, and both
 * its success and failure paths reach toHome. toHome opens a permission page on first launch and
 * HomeActivity otherwise, then finishes the view. A device-change error code instead requests an
 * SMS code and hands off to the view. Between onCreate and onDestroy the presenter listens for
 * FireGlobalEvent on the main thread, and toHome posts a sticky event whose key this handler maps
 * to finishing the view.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.synccontact.action.SyncVerifyContactObservable
import com.ixvonia.simbox.business.uploadlog.UploadLogUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.LoginActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginPresenter : RxPresenter<LoginActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregistration in onDestroy; without the pair, events
        // would keep reaching a presenter whose view is gone.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Only two keys act on the view; any other key is ignored.
        when (event.key) {
            "10000000" -> {
                view?.finish()
            }
            "10000001" -> {
                view?.setPwdIsNull()
            }
            else -> {
            }
        }
    }


    /**
     * 检测远程是否已经同步过通讯录
     */
    fun checkHasSyncContact() {
        // The outcome of the sync check never blocks navigation, because both the success and the
        // error branch end in toHome.
        val disposable = SyncVerifyContactObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toHome()
                }, {
                    Timber.e("checkRemoteHasSyncContact:${it.message}")
                    toHome()
                })
        addSubscribe(disposable)
    }

    /**
     * 首次打开进入权限引导页，否则进入首页
     */
    private fun toHome() {
        view?.hideLoading()
        // On first open, Constants.openPermissionController() chooses between the two permission
        // pages, and no phone number is passed on this path.
        if (DataTransfer.isFistOpen) {
            if (Constants.openPermissionController()) {
                ActivityUtils.startActivity(PermissionControllerActivity::class.java, R.anim.fade_in, R.anim.fade_out)
            } else {
                ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java, R.anim.fade_in, R.anim.fade_out)
            }
            view?.finish()
        } else {
            Timber.d("toHome")
            val data = Bundle()
            data.putString("TEL_PHONE_INTENT", view?.initialPhoneNum)
            ActivityUtils.startActivity(data, HomeActivity::class.java)
            // Posted sticky, so EventBus keeps the event for later sticky subscribers; this
            // presenter's own handler finishes the view for this key.
            EventBusUtil.postSticky(FireGlobalEvent("10000000"))
            view?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            view?.finish()
        }
    }

    /**
     * 点击登录
     */

    fun login(countryCode: String, number: String, pwd: String, loginType: String) {
        // 没有imei时先申请读取手机状态权限
        if (view?.getImei().isNullOrEmpty()) {
            view?.requestPhoneState()
            return
        }

        //密码需为6-20位
        if (pwd.length < 6 || pwd.length > 20) {
            view?.setErrorText(view?.getString(R.string.login_pwd_error_regexp))
            view?.setPwdIsNull()
            return
        }

        view?.setErrorText("")
        view?.showLoading(false, false)
        // Only the MD5 hash of the password is sent, and the country code is sent only when
        // loginType is "PHONE", otherwise an empty string.
        val password: String = MD5Util.MD5(pwd)
        addSubscribe(
                HttpUtil.loginSDK(if (loginType == "PHONE") countryCode else "",
                        number, password, view?.getImei()!!, loginType, null,
                        object : UKCallBack<BSSResult<LoginInfoRes>>() {
                            override fun onSuccess(data: BSSResult<LoginInfoRes>) {
                                super.onSuccess(data)
                                checkHasSyncContact()
                            }

                            override fun onError(code: String, message: String) {
                                super.onError(code, message)
                                // Logs are uploaded with the number on every login error, before
                                // the code is examined.
                                UploadLogUtil.uploadByDay(null, false, false, false, null, number, view)
                                if ("01020146" == code) {    //更换设备
                                    // The loading indicator stays up on this branch, and
                                    // changeDevice hides it in onCompleted; country code and
                                    // number are read from the view, not from this method's
                                    // arguments.
                                    changeDevice(view?.countryCode!!, view?.number!!)
                                } else {
                                    view?.hideLoading()
                                    view?.setErrorText(message)
                                    view?.setPwdIsNull()
                                }

                            }
                        }
                )
        )
    }

    fun changeDevice(countryCode: String, phone: String) {
        // On success the view takes over the device change; on error it shows the generic
        // login-failed text and clears the password.
        val smsVerCodeReq = SmsVerCodeReq(countryCode, "2", phone)
        addSubscribe(
                UKSDKManager.getUserManager().getSmsVerCode(
                        smsVerCodeReq, object : UKCallBack<BSSResult<VerCodeInfoRes>>() {
                    override fun onSuccess(data: BSSResult<VerCodeInfoRes>) {
                        super.onSuccess(data)
                        view?.changeDevice()
                    }

                    override fun onError(code: String, message: String) {
                        super.onError(code, message)
                        view?.setErrorText(view?.getString(R.string.login_failed))
                        view?.setPwdIsNull()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view?.hideLoading()
                    }
                }
                )
        )
    }

}
