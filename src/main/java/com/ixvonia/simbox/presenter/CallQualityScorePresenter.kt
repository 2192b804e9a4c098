/*
 * Sends the user's call quality score for the current call. setScore reads the call's qosId from
 * LinphoneManager. If there is none, it closes the screen without sending; otherwise it submits
 * the level through CallQualityAssessmentManager.getSendStatus. On success it uploads
 * "<qosId>.json" from the files directory and closes the screen. On failure it only hides the
 * loading and logs, so the screen stays open.
 */
package com.ixvonia.simbox.presenter

import android.text.TextUtils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callquality.CallQualityAssessmentManager
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.uploadfile.UploadFileUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.CallQualityScoreActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CallQualityScorePresenter : RxPresenter<CallQualityScoreActivity>() {

    fun setScore(caller:Boolean = false, level:Int){
        // getInstance may return null, and then qosId is null as well.
        var qosId = LinphoneManager.getInstance()?.getCallQosId()
        // TextUtils.isEmpty is true for both null and "", so a missing manager and an empty id
        // both end here.
        if(TextUtils.isEmpty(qosId)){
            Timber.d("setScore,qosId = null")
            view?.finish()
        }else{
            Timber.d("setScore,qosId = $qosId")
            view?.showLoading(false, false)
            // The !! cannot fail here, because isEmpty returning false means qosId is non-null.
            CallQualityAssessmentManager.getSendStatus(caller, qosId!!, level)
                    .compose(RxUtil.ioMain())
                    .subscribe(object :Observer<TssResult<String>>{
                        override fun onComplete() {
                            Timber.d("setScore,onComplete")
                        }

                        override fun onSubscribe(d: Disposable) {
                            Timber.d("setScore,onSubscribe")
                            addSubscribe(d)
                        }

                        // There is no view check here; with no view attached, the ?. calls are
                        // skipped and only the upload runs.
                        override fun onNext(t: TssResult<String>) {
                            Timber.d("setScore,onNext=$t")
                            view?.hideLoading()
                            uploadVoiceQualityFile(qosId)
                            view?.finish()
                        }

                        // No message is shown to the user, and finish is not called, so the screen
                        // remains open for another try.
                        override fun onError(e: Throwable) {
                            view?.hideLoading()
                            Timber.d("setScore,onError=${e.message}")
                            e.printStackTrace()
                        }
                    })
        }
    }

    /**
     * A null qosId returns early. The file name is qosId plus ".json", read from the app's
     * filesDir.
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
        // This upload is not passed to addSubscribe, and it has no observeOn, so its logging
        // callbacks run on the io scheduler.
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
