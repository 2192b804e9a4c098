/*
 * Sends a language-update request to the server and only logs the outcome. updateLanguageToServer
 * is the entry point: it gets the request stream from the private updateLanguage, passes it
 * through RxUtil's result mapper and its ioMain transformer, then subscribes with an observer that
 * only writes logs. Nothing is returned to the caller and the Disposable is not kept.
 */
package com.ixvonia.simbox.business.language.server.service

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.language.server.api.UpdateLanguageApi
import com.ixvonia.simbox.business.language.server.bean.LanguageUpdateRequest
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object UpdateLanguageService{
    /**
     * Created once, when the object is first used. resetApi replaces it, so later requests use a
     * newly created service.
     */
    var api: UpdateLanguageApi = RxUtil.createService(UpdateLanguageApi::class.java)

    fun resetApi() {
        api = RxUtil.createService(UpdateLanguageApi::class.java)
    }

    private fun updateLanguage(): Observable<TssResult<Any>> {
        val updateLanguageRequest = LanguageUpdateRequest()
        Timber.d("UpdateLanguageService_updateLanguage =$updateLanguageRequest")
        // The full URL is built on each call, so it follows whatever voipIP the current
        // environment holds at that moment.
        val url = Constants.environment.voipIP + "/tss/tsmanager/app/language/update"
        return api.updateLanguage(url,updateLanguageRequest)
    }

    fun updateLanguageToServer(){
        updateLanguage()
            .map(RxUtil.filterTssResult())
            .compose(RxUtil.ioMain())
            .subscribe(object :
                Observer<TssResult<Any>> {
                override fun onComplete() {
                    Timber.d("UpdateLanguageService_updateToServer_onComplete()")
                }

                override fun onSubscribe(d: Disposable) {
                    Timber.d("UpdateLanguageService_updateToServer_onSubscribe")
                }

                override fun onNext(t: TssResult<Any>) {
                    Timber.d("UpdateLanguageService_updateToServer_onNext$t")
                }

                // Errors are only printed and logged. This code does not retry, so a failed update
                // is not sent again.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    Timber.d("UpdateLanguageService_updateToServer_onError${e.message}")
                }
            })
    }
}
