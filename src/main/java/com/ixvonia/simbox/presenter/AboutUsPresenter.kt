/*
 * Checks whether a newer app version exists, once silently when the presenter is created and again
 * whenever checkUpdate(true) is called. checkUpdate stops early with a toast while UpdateManager
 * reports a download in progress. Otherwise it passes an Observer to UpdateManager.checkAppUpdate
 * and routes the result to the view. The showLoading flag separates the two cases: only a
 * requested check shows a spinner, toasts, the update dialog or the badge.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import android.util.Log

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.update.UpdateManager
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.AboutUsActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AboutUsPresenter : RxPresenter<AboutUsActivity>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With false, onNext and onError only hide loading and show nothing else.
        checkUpdate(false)
    }

    fun checkUpdate(showLoading: Boolean) {
        // Comparing with true means a null value counts as not downloading.
        if (UpdateManager.isDownloading == true) {
            ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.downloading_update)
            )
            return
        }
        if (showLoading) {
            view?.showLoading()
        }
        UpdateManager.checkAppUpdate(object : Observer<VersionRes> {
            override fun onComplete() {
                Timber.d("UpdateUtil_checkUpdate_onComplete")
                view?.hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                Timber.d("UpdateUtil_checkUpdate_onSubscribe")
                // Registering the Disposable lets the presenter dispose of a check still running.
                addSubscribe(d)
            }

            override fun onNext(t: VersionRes) {
                Log.d("UpdateUtil_onNext", t.toString())
                Log.d("UpdateUtil_onNext", t.isLastVersion.toString())
                // On a silent check the VersionRes is logged but otherwise dropped, so even a
                // newer version sets no badge.
                if (showLoading) {
                    if (t.isLastVersion) {
                        ToastUtils.makeToastOnUIShort(view?.getString(R.string.is_last_version))
                    } else {
                        view?.showUpdateDialog(t)
                        view?.showAppUpdateBadge(true)
                    }
                }
                // On a normal result, hideLoading runs here and again in onComplete.
                view?.hideLoading()
            }

            override fun onError(e: Throwable) {
                Timber.d("UpdateUtil_checkUpdate_onError = ${e.message}")
                if (showLoading) {
                    ToastUtils.makeToastOnUIShort(view?.getString(R.string.network_exception))
                }
                view?.hideLoading()
            }

        })
    }

}
