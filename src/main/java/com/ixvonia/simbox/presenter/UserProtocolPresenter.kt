package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.bssapp.utils.DownloadPolicyUtil
import com.ixvonia.simbox.business.bssapp.utils.PolicyCallBack
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.UserProtocolActivity
import java.io.File

class UserProtocolPresenter : RxPresenter<UserProtocolActivity>() {

    fun showPolicy() {
        // "zh-CN" uses cn_policy.html and "zh-TW" uses tw_policy.html. Any other value falls back
        // to us_policy.html. Each branch makes the same existence check before loading.
        when (SimboxLanguageManager.getLangTypeUpType()) {
            "zh-CN" -> {
                val file = File(SimboxApp.instance.applicationContext.filesDir, "cn_policy.html")
                Timber.d("File(policyUrl).exists(): ${file.exists()}")
                if (file.exists()) {
                    val url = "file://" + SimboxApp.instance.filesDir + "/cn_policy.html"
                    Timber.d("policyUrl:", url)
                    view?.showPolicy(url)
                    view?.showDataView()
                } else {
                    view?.hideLoading()
                    view?.showErrorLayout()
                }
            }
            "zh-TW" -> {
                val file = File(SimboxApp.instance.applicationContext.filesDir, "tw_policy.html")
                Timber.d("File(policyUrl).exists(): ${file.exists()}")
                if (file.exists()) {
                    val url = "file://" + SimboxApp.instance.filesDir + "/tw_policy.html"
                    Timber.d("policyUrl:", url)
                    view?.showPolicy(url)
                    view?.showDataView()
                } else {
                    view?.hideLoading()
                    view?.showErrorLayout()
                }
            }
            else -> {
                val file = File(SimboxApp.instance.applicationContext.filesDir, "us_policy.html")
                Timber.d("File(policyUrl).exists(): ${file.exists()}")
                if (file.exists()) {
                    val url = "file://" + SimboxApp.instance.filesDir + "/us_policy.html"
                    Timber.d("policyUrl:", url)
                    view?.showPolicy(url)
                    view?.showDataView()
                } else {
                    view?.hideLoading()
                    view?.showErrorLayout()
                }
            }
        }
    }

    fun getData() {
        view?.showLoading()
        // The view's error handling on failure matches the missing-file case in showPolicy, so the
        // user sees one error layout either way.
        DownloadPolicyUtil.downloadPolicy(object : PolicyCallBack {
            override fun onSuccess() {
                showPolicy()
            }

            override fun onFail() {
                view?.hideLoading()
                view?.showErrorLayout()
            }
        })
    }
}
