/*
 * Sets or deletes a call forwarding rule for a SIM identified by IMSI through CallForwardService,
 * then dials the MMI code that the service returns. Both public entry points show loading and pass
 * a successful response to dialPhone. dialPhone builds a two-key map that checkAndCall reads.
 * checkAndCall requires a subscription, microphone permission, no ongoing GSM call, the right SIP
 * state and a non-empty number before it starts CallActivity.
 */
package com.ixvonia.simbox.presenter

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callforward.bean.response.CallForwardResponse
import com.ixvonia.simbox.business.callforward.service.CallForwardService
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.CdmaCallForwardingActivity
import com.yanzhenjie.permission.AndPermission
import io.reactivex.Observable

class CdmaCallForwardingPresenter : RxPresenter<CdmaCallForwardingActivity>() {
    /**
     * Wraps the single type and number into one-element arrays. Loading is hidden by the error
     * handler or on completion, not by the success handler, so it stays visible while dialPhone
     * runs.
     */
    fun setCallForward(
        imsi: String,
        cfType: String,
        phone: String
    ) {
        view?.let { it.showLoading(false, false) }
        val disposable = CallForwardService.updateCallForwardCode(imsi, arrayOf(cfType), arrayOf(phone))
            .subscribe(
                { callForwardResponse ->
                    Timber.d("resultCode = ${callForwardResponse.resultCode}")
                    dialPhone(callForwardResponse)

                },
                { throwable ->
                    Timber.d("获取MMI Code error  message = ${throwable.message}")
                    throwable.printStackTrace()
                    view?.hideLoading()
                    ToastUtils.showShort(R.string.callforward_setting_fail)
                },
                { view?.hideLoading() }
            )
        addSubscribe(disposable)
    }

    /**
     * Follows the same flow as setCallForward but sends no number. The response still goes to
     * dialPhone, so a cancel also dials the MMI code that the service returns.
     */
    fun cancelCallForward(imsi: String,cfType: String) {
        view?.let { it.showLoading(false, false) }
        val disposable = CallForwardService.deleteCallForwardCode(imsi, arrayOf(cfType))
            .subscribe(
                { callForwardResponse ->
                    Timber.d("resultCode = ${callForwardResponse.resultCode}")
                    dialPhone(callForwardResponse)
                },
                { throwable ->
                    throwable.printStackTrace()
                    Timber.d("获取MMI Code error  message = ${throwable.message}")
                    view?.hideLoading()
                    ToastUtils.showShort(R.string.callforward_setting_fail)
                },
                {
                    view?.hideLoading()
                }
            )
        addSubscribe(disposable)
    }

    /**
     * Only two result codes get their own branch here. 99999999 is only logged and 00000000 leads
     * to a call. Any other code does nothing beyond the caller's debug log.
     */
    private fun dialPhone(it: CallForwardResponse) {
        if(it.resultCode == "99999999"){
            Timber.d("不支持该卡")
        } else if (it.resultCode == "00000000") {
            val map = HashMap<String, String>()
            // Only the first MMI code is dialed. The keys phone_num and phone_imsi must match the
            // ones that checkAndCall reads.
            map["phone_num"] = it.stMmiCode[0]
            map.put("phone_imsi", it.imsi)
            var checkAndCall = checkAndCall(view as Activity,map).subscribe({ }, { throwable ->
                Timber.d("checkAndCall error  message = ${throwable.message}")
            })
            if (checkAndCall != null) {
                addSubscribe(checkAndCall)
            }
        }
    }



    /**
     * The checks run in this order, and the first one that fails makes the result false. For
     * example, a subscribed user without microphone permission gets a permission request but no
     * toast. That user must start the action again after granting, because nothing here retries
     * the call.
     */
    fun checkAndCall(
        activity : Activity,
        map : HashMap<String,String>): Observable<Boolean> {

        return UserSubscriptionUtil.isUserHasSubscriptionObservable(map.get("phone_imsi"),activity).map {
            if (it) {
                if (!AndPermission.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                    activity.runOnUiThread {
                        // The activity receives request code 1 in its permission result. The
                        // request is posted to the UI thread so it does not depend on which thread
                        // the map runs on.
                        ActivityCompat.requestPermissions((view as Activity), arrayOf(Manifest.permission.RECORD_AUDIO), 1)
                    }
                    false
                } else if (SipPhoneUtil.isGsmCalling()) {
                    ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.dialing_page_gsm_calling))
                    false
                } else if (SipPhoneUtil.getCurrentLinphoneState() != 2) {
                    // any SIP state other than 2 is reported as having no network
                    ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.message_without_net))
                    false
                } else if (TextUtils.isEmpty(map.get("phone_num"))) {
                    ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.message_null_number))
                    Timber.e("doCall phoneNumber is null")
                    false
                } else {
                    val intent = Intent(SimboxApp.instance, CallActivity::class.java)
                    // NEW_TASK is required because the call screen is started from the application
                    // context rather than from an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.DIAL)
                    intent.putExtra("CURRENT_DIAL_IMSI", map.get("phone_imsi"))
                    intent.putExtra("CURRENT_DIAL_NUM", map.get("phone_num"))
                    // Stored before startActivity, so the flag is already false when the call
                    // screen opens.
                    SharedPreferencesUtils.putBoolean(SimboxApp.instance, "isCallEnd", false)
                    SimboxApp.instance.startActivity(intent)
                    true
                }
            }else{
                false
            }
        }.compose(RxUtil.ioMain())
    }
}
