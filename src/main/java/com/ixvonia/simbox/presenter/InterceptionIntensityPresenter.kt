/*
 * Saves a call-secretary interception setting for the intensity screen and reports the outcome
 * back to the activity. saveCallSecretary copies the chosen setting into a request and sends it
 * through CallSecretaryManager. On success it broadcasts a contact-update event before notifying
 * the view.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRequest
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.InterceptionIntensityActivity

import io.reactivex.functions.Consumer

class InterceptionIntensityPresenter : RxPresenter<InterceptionIntensityActivity>() {

    fun saveCallSecretary(callSecretary: CallSecretary) {
        getView()?.showLoading()
        // Only key, name, rules and using are carried over; the same CallSecretary object is
        // handed back to the view on success.
        val request = CallSecretaryRequest()
        request.key = callSecretary.key
        request.name = callSecretary.name
        request.rules = callSecretary.rules
        request.using = callSecretary.using

        val disposable = CallSecretaryManager.saveInterceptRule(request)
                .subscribe(Consumer { result ->
                    getView()?.run {
                        if (callSecretary.key.equals("off")) {
                            Timber.e("关闭小秘书")
                        } else {
                            Timber.e("打开小秘书，打开联系人同步")
                        }
                        // Every success side effect, including this sticky event, sits inside
                        // getView()?.run, so all of them are skipped when no view is attached as
                        // the result arrives.
                        EventBusUtil.postSticky(FireGlobalEvent("updateContact"))
                        ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.device_details_sett_successful))

                        hideLoading()
                        saveCallSecretarySuccess(callSecretary)
                    }
                }, Consumer { e ->
                    getView()?.run {
                        hideLoading()
                        // Errors that are not ApiException only clear the loading indicator; no
                        // toast and no saveCallSecretaryFailure call follow.
                        if (e is ApiException) {
                            ToastUtils.makeToastOnUIShort(e.getDisplayMessage()!!)
                            saveCallSecretaryFailure()
                        }
                    }
                })
        addSubscribe(disposable)
    }


}
