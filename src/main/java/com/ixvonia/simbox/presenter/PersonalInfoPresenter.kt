/*
 * Drives the personal info screen of PersonalInfoActivity: it fills the account label from the
 * SDK's user info, loads and replaces the round avatar, requests an SMS verification code and logs
 * out. The avatar is a JPEG named after the user code in the app's external Pictures directory.
 * getHeader reads that file on an IO thread. getBitmapByUri decodes a picked image with Glide,
 * shows it, and passes it to saveHeader, which writes the same file and posts SET_USER_HEADER on
 * success so listeners reload it. Each Rx subscription is handed to addSubscribe from the
 * RxPresenter base.
 */
package com.ixvonia.simbox.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.imagepicker.BitmapTools
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.formatNumberSimple
import com.ixvonia.simbox.view.activity.PersonalInfoActivity
import com.ixvonia.simbox.weex.module.WXCacheModule
import com.ixvonia.simbox.weex.module.WXOperationModule

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class PersonalInfoPresenter : RxPresenter<PersonalInfoActivity>() {

    fun getAccount() {
        // Phone logins show the user code formatted together with the country code by
        // formatNumberSimple; any other login type shows the raw user code.
        when {
            "PHONE" == UKSDKManager.userManager.userInfo.loginType ->
                view?.run {
                    findViewById<TextView>(R.id.tvAccount)?.run {
                        text = formatNumberSimple(UKSDKManager.userManager.userInfo.countryCode,
                                UKSDKManager.userManager.userInfo.userCode)
                    }
                }
            else -> {
                view?.run {
                    findViewById<TextView>(R.id.tvAccount)?.run {
                        text = UKSDKManager.userManager.userInfo.userCode
                    }
                }
            }
        }
    }

    fun getHeader() {
        // This name must match the one built in saveHeader, or a freshly saved avatar would never
        // be found here.
        val disposable = Observable.just("JPEG_HEADER_" + UKSDKManager.userManager.userInfo.userCode + ".jpg")
                .map { fileNam ->
                    val file = File(view?.mContext?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileNam)
                    // Both a missing file and a file that fails to decode fall back to the bundled
                    // avatar, so the subscriber always receives a bitmap.
                    if (!file.exists()) {
                        return@map BitmapFactory.decodeResource(view?.mContext?.resources, R.mipmap.avatar)
                    } else {
                        return@map BitmapFactory.decodeFile(file.absolutePath)
                                ?: BitmapFactory.decodeResource(view?.mContext?.resources, R.mipmap.avatar)
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Bitmap> { bitmap ->
                    view?.run {
                        findViewById<ImageView>(R.id.imgHead)?.run {
                            // Rounding happens on the main thread, after decoding has finished on
                            // the IO thread.
                            setImageBitmap(BitmapTools.toRound(bitmap))
                        }
                    }
                })
        addSubscribe(disposable)
    }

    fun getBitmapByUri(uri: Uri) {
        // A non-null view is required here, because Glide is bound to it and placeholder and error
        // both use the bundled avatar.
        Glide.with(view!!).asBitmap().load(uri).placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar).into(object : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                    // Left empty because the bitmap is only passed on in onResourceReady and not
                    // held by this target.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        view?.run {
                            findViewById<ImageView>(R.id.imgHead)?.setImageBitmap(BitmapTools.toRound(resource))
                        }
                        // The unrounded bitmap is saved; rounding is applied only for display,
                        // both here and in getHeader.
                        saveHeader(resource)
                    }
                })
    }

    private fun saveHeader(bitmap: Bitmap) {
        // The write runs on an IO thread, and the Boolean that writeBitmap2File returns chooses
        // the success or failure toast.
        val disposable = Observable.just(bitmap)
                .map { bp ->
                    val fileName = "JPEG_HEADER_" + UKSDKManager.userManager.userInfo.userCode + ".jpg"
                    BitmapTools.writeBitmap2File(view?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName, bp)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean> { aBoolean ->
                    when (aBoolean) {
                        true -> {
                            ToastUtils.showShort(R.string.personal_info_save_header_success)
                            // PersonalPresenter.onFireGlobalEvent reacts to this key by calling
                            // its own getHeader, which rereads the file just written.
                            EventBusUtil.post(FireGlobalEvent("SET_USER_HEADER"))
                        }
                        false -> ToastUtils.showShort(R.string.personal_info_save_header_failed)
                    }
                })
        addSubscribe(disposable)
    }

    fun getSmsVerificationCode(nationNum: String, businessType: String, phone: String) {
        // Loading is shown before the request and hidden in onCompleted.
        view?.showLoading(false, false)
        val req = SmsVerCodeReq(nationNum, businessType, phone)
        addSubscribe(UKSDKManager.userManager.getSmsVerCode(req, object : UKCallBack<BSSResult<VerCodeInfoRes>>() {

            override fun onSuccess(data: BSSResult<VerCodeInfoRes>) {
                super.onSuccess(data)
                view?.run {
                    // The success message is displayed through showError, and then toSmsVer moves
                    // the view on.
                    showError(view?.getString(R.string.msg_send_success)!!)
                }
                view?.toSmsVer()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                // This one error code goes to getVerCodeOverTimes; every other code shows the
                // server message as is.
                if ("01020202" == code) {
                    view?.getVerCodeOverTimes()
                } else {
                    view?.showError(message)
                }
            }

            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }
        }))
    }

    fun logout(){
        // LOGIN_STATUS is stored as the string "false" before the view is handed to
        // WXOperationModule.logout.
        WXCacheModule().setObject("false", "LOGIN_STATUS")
        WXOperationModule().logout(view)
    }
}
