/*
 * Sends user feedback for FeedbackActivity and opens the customer-service page. processIntent
 * picks the test or business layout from an intent extra. feedback checks the text, then zips and
 * uploads any image files and hands the returned URLs to feedRequest; with no images it calls
 * feedRequest directly. feedRequest posts the feedback and also starts a log upload. Loading is
 * shown once on either path and hidden by the request's completion callback or by an upload error,
 * and every subscription goes through addSubscribe so the RxPresenter base can manage it.
 */
package com.ixvonia.simbox.presenter

import android.content.Intent
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.bssapp.bean.request.AddFeedbackInfoRequest
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.kefu.KefuUtil
import com.ixvonia.simbox.business.uploadfile.UploadFileUtil
import com.ixvonia.simbox.business.uploadlog.UploadLogUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.FeedbackActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 意见反馈
 */
class FeedbackPresenter : RxPresenter<FeedbackActivity>() {

    /**
     * Intent extra key and its two recognised values, which processIntent compares against.
     */
    companion object {
        val FEEDBACK_TYPE = "FEEDBACK_TYPE"
        val FEEDBACK_TYPE_BUSNIESS = "FEEDBACK_TYPE_BUSNIESS"
        val FEEDBACK_TYPE_TEST = "FEEDBACK_TYPE_TEST"
    }

    fun processIntent(intent: Intent) {
        // A missing extra returns early; any value other than the two constants also leaves the
        // view unchanged.
        val type = intent.getStringExtra(FEEDBACK_TYPE) ?: return
        if (type == FEEDBACK_TYPE_TEST) {
            view?.showTestView()
        } else if (type == FEEDBACK_TYPE_BUSNIESS) {
            view?.showFeedView()
        }
    }

    fun feedback(num: String, content: String, imageFiles: List<File>) {
        if (content.trimMargin().isEmpty()) {
            view?.showContentEmpty()
            return
        }
        // Images are uploaded first, so the feedback request only goes out once their URLs exist;
        // loading is shown here, and feedRequest does not show it again when it receives a
        // non-empty URL list.
        if (!imageFiles.isEmpty()) {
            val imsi = CommonParamUtil.getStreamNo()
            view?.showLoading(false, false)
            UploadFileUtil.zipAndUpload(imsi, "2", imageFiles)
                    .compose(RxUtil.ioMain())
                    .subscribe(object : Observer<List<String>> {
                        override fun onSubscribe(d: Disposable) {
                            // Registering the disposable lets the presenter dispose of the upload
                            // together with its other subscriptions.
                            addSubscribe(d)
                        }

                        override fun onNext(t: List<String>) {
                            Timber.d("zipAndUpload_onNext=$t")
                            // The emitted list is copied into a fresh ArrayList before it is
                            // passed on as picUrls.
                            val picUrls = ArrayList<String>()
                            picUrls.addAll(t)
                            feedRequest(num, content, picUrls)
                        }
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            Timber.d("zipAndUpload_e=${e.message}")
                            // On upload failure no feedback request is sent, so the loading shown
                            // above must be hidden here, because feedRequest never runs to hide
                            // it.
                            view?.hideLoading()
                            // A ServerException shows its own message; any other failure shows the
                            // generic network-exception text.
                            if (e is ServerException) {
                                ToastUtils.makeToastOnUIShort(
                                        e.message + "")
                            } else {
                                ToastUtils.makeToastOnUIShort(
                                        SimboxApp.getInstance().getString(R.string.network_exception))
                            }
                        }
                        // Loading is not hidden here; feedRequest's onCompleted does that once the
                        // request finishes.
                        override fun onComplete() {}
                    })
        } else {
            feedRequest(num, content, null)
        }
    }

    /**
     * Posts the feedback with num as the title and content as the body; picUrls is null or empty
     * when there are no images.
     */
    fun feedRequest(num: String, content: String, picUrls: List<String>? = null) {
        // Loading is shown only on the no-image path, because feedback already showed it before
        // the upload.
        if (picUrls==null || picUrls.isEmpty()) {
            view?.showLoading(false, false)
        }
        val addFeed = AddFeedbackInfoRequest()
        addFeed.fbTittle = num
        addFeed.fbContext = content
        // picUrls is left unset on the request when there are no URLs.
        if (picUrls!=null && !picUrls.isEmpty()) {
            addFeed.picUrls = picUrls.toMutableList()
        }
        val d = HttpUtil.addFeedbackInfo(addFeed, object : UKCallBack<BSSResult<Any?>>() {
            override fun onSuccess(data: BSSResult<Any?>) {
                super.onSuccess(data)
                view?.showSuccess()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                view?.showError(message)
            }

            // Loading is hidden in the completion callback rather than in onSuccess or onError.
            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }
        })
        addSubscribe(d)
        // A log upload starts every time a feedback request is sent, regardless of the request's
        // outcome.
        UploadLogUtil.uploadByDay(null, false, true, false, null)
    }

    fun openEaseService() {
        // view!! throws if no view is attached, so this must only be called while the activity is
        // bound; loading shows on start and is hidden on both success and error.
        KefuUtil.toKefuPage( view!!, object: KefuUtil.KeFuCallBack {
            override fun onStart() {
                view?.showLoading(false)
            }
            override fun onError() {
                view?.hideLoading()
                ToastUtils.makeToastOnUIShort(
                        SimboxApp.getInstance().getString(R.string.network_exception))
            }
            override fun onSuccess() {
                view?.hideLoading()
            }
        })
    }
}
