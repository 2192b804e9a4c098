/*
 * Loads the custom interception rules once into the `rules` cache, and later calls hand the cached
 * list straight to the activity. It also saves a call secretary setting. Each request runs as an
 * Rx subscription that is registered through `addSubscribe`. Every callback first checks that a
 * view is still attached. On success, the save posts a sticky "updateContact" event and shows a
 * toast before notifying the view.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRequest
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRule
import com.ixvonia.simbox.business.callsecretary.bean.CustomInterceptionRule
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.CustomInterceptionActivity

class CustomInterceptionPresenter : RxPresenter<CustomInterceptionActivity>() {

    /**
     * This is the rule cache. When it is null or empty, the next request fetches from the server;
     * once it is filled, later requests reuse it without reloading.
     */
    var rules: MutableList<CustomInterceptionRule>? = ArrayList()

    fun getCustomInterceptionRules(callSecretaryRule: CallSecretaryRule?) {
        // For example, after a load that returned rules, a second call skips the fetch and takes
        // the else branch.
        if (rules == null || rules!!.isEmpty()) {
            getView()?.showLoading(false, false)
            val subscription = CallSecretaryManager.getCustomInterceptionRules()
                .compose(RxUtil.ioMain())
                .subscribe({
                    // If the view is gone, the result is dropped before it is cached, so the next
                    // call fetches again.
                    getView() ?: return@subscribe
                    if (it != null) {
                        // Clearing first makes the cache hold exactly the server list. An empty
                        // server list leaves the cache empty, so the next call fetches again.
                        rules?.clear()
                        rules?.addAll(it)
                        // With a null rule, the call only fills the cache and shows nothing.
                        if (callSecretaryRule != null) {
                            this.getView()
                                ?.showCustomInterceptionRules(callSecretaryRule, rules!!)
                        }
                    }
                    getView()?.hideLoading()
                }, {
                    Timber.e("getCustomInterceptionRules:$it")
                    getView() ?: return@subscribe
                    getView()?.hideLoading()
                    // Only an `ApiException` shows a message. Any other error is just logged and
                    // the loading indicator is hidden.
                    if (it is ApiException) {
                        this.getView()?.showError(it.displayMessage!!)
                    }
                })
            addSubscribe(subscription)
        } else {
            if (callSecretaryRule != null) {
                this.getView()
                    ?.showCustomInterceptionRules(callSecretaryRule, rules!!)
            }
        }
    }

    fun saveCallSecretary(callSecretary: CallSecretary) {
        getView()?.showLoading()
        // The request copies only the key, name, rules and using fields.
        val callSecretaryRequest = CallSecretaryRequest()
        callSecretaryRequest.key = callSecretary.key
        callSecretaryRequest.name = callSecretary.name
        callSecretaryRequest.rules = callSecretary.rules
        callSecretaryRequest.using = callSecretary.using
        val subscription = CallSecretaryManager.saveInterceptRule(callSecretaryRequest)
            .subscribe({
                getView() ?: return@subscribe
                // The "off" key changes only the log line. Both branches go on to the same event,
                // toast and success callback.
                if (callSecretary.key.equals("off")) {
                    //关闭小秘书
                    Timber.e("关闭小秘书")
                } else {
                    //打开小秘书，打开联系人同步
                    Timber.e("打开小秘书，打开联系人同步")
                }
                // A sticky post keeps the event for subscribers that register later.
                EventBusUtil.postSticky(FireGlobalEvent("updateContact"))
                ToastUtils.makeToastOnUIShort(
                    SimboxApp.instance.getString(
                        R.string.device_details_sett_successful
                    )
                )
                getView()?.hideLoading()
                getView()?.saveCallSecretarySuccess(callSecretary)
            }, {
                getView() ?: return@subscribe
                getView()?.hideLoading()
                // For any other error type, the view gets neither a toast nor a failure callback,
                // only the hidden loading indicator.
                if (it is ApiException) {
                    ToastUtils.makeToastOnUIShort(it.displayMessage!!)
                    getView()?.saveCallSecretaryFailure()
                }
            })
        addSubscribe(subscription)
    }
}
