/*
 * Loads the index letters of the contacts for an imsi from ContactsManager. The work runs on the
 * IO scheduler and the result is delivered to the activity on the main thread. The subscription is
 * handed to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.CallForwardSelectNumberActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CallForwardSelectNumberPresenter : RxPresenter<CallForwardSelectNumberActivity>() {

    fun getAlphabetArray(imsi: String){
        val disposable = ContactsManager.getPhoneAlphabetArray(imsi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.e("getAlphabetArray($imsi)$it")
                    if (view!=null){
                        // The result is cast to ArrayList, so ContactsManager must emit an
                        // ArrayList. Any error, including a failed cast, reaches the empty
                        // handler, and setLetters is then not called.
                        view?.setLetters(it as java.util.ArrayList<String>)
                    }
                },{

                })
        addSubscribe(disposable)
    }


}
