/*
 * Drives the call quality feedback screen. getCallLogModel loads the call log entry for a token,
 * getCallEvaluate fetches the feedback reasons, and updateQosLevel submits the user's evaluation
 * for a qosId. After a successful submit, uploadVoiceQualityFile sends "<qosId>.json" from the
 * app's files directory through UploadFileUtil, and the screen is closed. Network errors pass
 * through ExceptionEngine.handleException, and only ApiException errors reach the user as a
 * message. Disposables from the screen's own requests go to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callquality.CallQualityAssessmentManager
import com.ixvonia.simbox.business.callquality.feedback.FeedbackReasonItem
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.uploadfile.UploadFileUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.business.util.exception.ExceptionEngine
import com.ixvonia.simbox.dbflow.manager.CallLogManager
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.CallQualityFeedbackActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class CallQualityFeedbackPresenter : RxPresenter<CallQualityFeedbackActivity>() {

    fun getCallLogModel(token:String) {
        // No scheduler is applied here, so both callbacks run wherever the stream from
        // CallLogManager emits.
        var disposable = CallLogManager.getCallLogModelByToken(token)
                .subscribe({ result ->
                    if (view != null) {
                        view?.setCallLogModel(result)
                    }
                }
                        , { e ->
                    if (view != null) {
                        e.printStackTrace()
                    }
                })
        addSubscribe(disposable)
    }

    fun getCallEvaluate() {
        // Loading is shown before the request, and both the success branch and the error branch
        // hide it again.
        view?.showLoading(false, false)
        // onErrorResumeNext sits before the map, so errors from the request itself are converted
        // by ExceptionEngine before filterTssServerResultFunc and ioMain are applied.
        val disposable = CallQualityAssessmentManager.getCallEvaluate()
                .onErrorResumeNext(Function<Throwable, Observable<TssResult<FeedbackReasonItem>>> {throwable -> Observable.error(ExceptionEngine.handleException(throwable)) })
                .map(RxUtil.filterTssServerResultFunc())
                .compose(RxUtil.ioMain())

                .subscribe({ result ->
                    if (view != null) {
                        Timber.e("result:$result")
                        // An empty reason list sends null to the view, which is the same thing the
                        // view receives on failure.
                        if (result != null && result.dataList?.isNotEmpty()!!) {
                            view?.setData(result.dataList)
                        } else {
                            view?.setData(null)
                        }
                        view?.hideLoading()
                    }
                }, { e ->
                    e.printStackTrace()
                    // On error the list is cleared and loading is hidden. Only an ApiException
                    // shows its displayMessage; any other error is just printed.
                    if (view != null) {
                        view?.setData(null)
                        view?.hideLoading()
                        if(e is ApiException){
                            view?.showError(e.displayMessage!!)
                        }
                    }
                })
        addSubscribe(disposable)
    }

    /**
     * caller defaults to false. Because it is the first parameter, leaving it out means the later
     * arguments must be passed by name.
     */
    fun updateQosLevel(caller:Boolean = false, qosId:String, evaluate:String) {
        Timber.d("setCallEvaluate,qosId = $qosId")
        view?.showLoading(false, false)

        // The returned stream is not stored. Its Disposable is registered in onSubscribe instead.
        CallQualityAssessmentManager.updateQosLevel(caller, qosId, evaluate)
                .onErrorResumeNext(Function<Throwable, Observable<TssResult<String>>> {throwable -> Observable.error(ExceptionEngine.handleException(throwable)) })
                .compose(RxUtil.ioMain())
                .subscribe(object : Observer<TssResult<String>> {
                    override fun onComplete() {
                        Timber.d("setScore,onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Timber.d("setScore,onSubscribe")
                        addSubscribe(d)
                    }

                    // The order on success is: success text, hide loading, start the upload, then
                    // close the screen. The upload is started before finish and is not passed to
                    // addSubscribe.
                    override fun onNext(t: TssResult<String>) {
                        if (view != null) {
                            // showError is also used to display the success text.
                            view?.showError(SimboxApp.instance.getString(R.string.commit_success))
                            Timber.d("setScore,onNext=$t")
                            view?.hideLoading()
                            uploadVoiceQualityFile(qosId)
                            view?.finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (view != null) {
                            view?.hideLoading()
                            Timber.d("setScore,onError=${e.message}")
                            e.printStackTrace()
                            if(e is ApiException){
                                view?.showError(e.displayMessage!!)
                            }
                        }
                    }
                })
    }

    /**
     * A null qosId returns early. Otherwise the file is named qosId plus ".json", so a qosId of
     * abc uploads abc.json from filesDir.
     */
    fun uploadVoiceQualityFile(qosId: String?) {
        if (qosId == null) {
            return
        }
        var filePath = SimboxApp.instance.filesDir.absolutePath
        var fileName = "$qosId.json"
        Timber.d("uploadVoiceQualityFile,filePath=$filePath")
        Timber.d("uploadVoiceQualityFile,fileName=$fileName")
        val streamNo = CommonParamUtil.getStreamNo()
        // subscribeOn(io) has no matching observeOn, so these callbacks run off the main thread.
        // They only log.
        UploadFileUtil.uploadSingleBlockedFile(streamNo, "3", fileName, filePath).subscribeOn(Schedulers.io()).subscribe(
                object : Observer<String> {
                    override fun onComplete() {
                        Timber.d("uploadVoiceQualityFile,onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Timber.d("uploadVoiceQualityFile,onSubscribe")
                    }

                    override fun onNext(t: String) {
                        Timber.d("uploadVoiceQualityFile,onNext=$t")
                    }

                    override fun onError(e: Throwable) {
                        Timber.d("uploadVoiceQualityFile,onError=${e.message}")
                        e.printStackTrace()
                    }

                }
        )
    }
}
