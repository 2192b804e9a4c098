/*
 * Loads the permission-controller list from the server and pushes the result into
 * PermissionControllerActivity, and also opens the online customer-service page.
 * requestPermissionList runs the request through HttpUtil and registers it with addSubscribe. In
 * its callback the list is cached in DataTransfer under the current language type before the view
 * is updated. When the view is attached, the activity decides whether to show the list or the
 * llDefault placeholder from whether the response had items.
 */
package com.ixvonia.simbox.presenter.permissionguide

import android.view.View

import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.kefu.KefuUtil
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.http.request.PermissionControllerRequest2
import com.ixvonia.simbox.http.response.PermissionControllerResponse
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.PermissionControllerActivity

class PermissionControllerPresenter : RxPresenter<PermissionControllerActivity>() {

    /**
     * When changeUI is false, the data/error view switcher is left as it is. A successful response
     * still refreshes the cache, the list and llDefault.
     */
    fun requestPermissionList(changeUI: Boolean = true) {
        val request = PermissionControllerRequest2()
        addSubscribe(
            HttpUtil.permissionController2(request,
                object : UKCallBack<BSSResult<List<PermissionControllerResponse>?>>() {
                    override fun onSuccess(t: BSSResult<List<PermissionControllerResponse>?>) {
                        super.onSuccess(t)

                        val data = t.data
                        if (changeUI) {
                            view?.varyViewHelper?.showDataView()
                        }
                        // A null list and an empty list are handled the same way. An empty list is
                        // cached and shown, and llDefault becomes visible. Otherwise the real list
                        // is cached, shown, and llDefault is hidden. For example, data of size 3
                        // gives setData with 3 items and llDefault GONE.
                        if (data != null && data.isNotEmpty()) {
                            // The cache is written before the view is touched, so it is updated
                            // even when the activity has already detached and view is null.
                            DataTransfer.setPermissionControllerList(
                                SimboxLanguageManager.getLangTypeUpType(),
                                data
                            )
                            view?.setData(data)
                            view?.llDefault?.visibility = View.GONE
                        } else {
                            DataTransfer.setPermissionControllerList(
                                SimboxLanguageManager.getLangTypeUpType(),
                                arrayListOf()
                            )
                            view?.setData(arrayListOf<PermissionControllerResponse>())
                            view?.llDefault?.visibility = View.VISIBLE
                        }
                    }

                    // On failure only the error view can change, and only when changeUI is true.
                    // The DataTransfer cache and the displayed list keep their previous contents.
                    override fun onError(code: String, error: String) {
                        super.onError(code, error)
                        if (changeUI) {
                            view?.varyViewHelper?.showErrorView()
                        }
                    }
                })
        )
    }

    /**
     * 在线客服
     */
    fun openEaseService() {
        // The activity must be attached when this is called, because of view!!. The callbacks
        // below use view? because the view may be gone by the time they run.
        KefuUtil.toKefuPage(view!!, object : KefuUtil.KeFuCallBack {
            override fun onStart() {
                // The loading state set here is cleared by hideLoading in both onError and
                // onSuccess, so it ends whichever way the page opens.
                view?.showLoading(false)
            }

            override fun onError() {
                view?.run {
                    hideLoading()
                }
                // The message text is read through SimboxApp rather than the activity.
                ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.network_exception))
            }

            override fun onSuccess() {
                view?.run {
                    hideLoading()
                }
            }
        })
    }
}
