/*
 * Imports the device's local contacts the first time a user syncs, and updates them on later
 * syncs, while driving loading states on EmptyContactFragment. onLocalSync picks the path from a
 * per-user preference flag whose key is built from the stored user name. insertContact runs the
 * load on an IO thread and handles the result on the main thread. It sets the flag only when the
 * load returns true. insertContact's success path uses the MainContactsPresenter that onLocalSync
 * creates, so it depends on onLocalSync having run first.
 */
package com.ixvonia.simbox.presenter

import android.annotation.SuppressLint

import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.loader.ContactsDataLoader
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.view.fragment.contact.EmptyContactFragment

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EmptyContactsPresenter : RxPresenter<EmptyContactFragment>() {
    private var mProgressNumber:ProgressNumber?= null
    private var mCount = 0
    /**
     * Created anew on each onLocalSync call that gets past the zero-count check; insertContact's
     * success path dereferences it with !!.
     */
    private var mainContactsPresenter: MainContactsPresenter? = null


    fun setProgressNumber(mProgressNumber: ProgressNumber) {
        this.mProgressNumber = mProgressNumber
    }

    fun onLocalSync() {
        val contactData = ContactsDataLoader.getInstance()
        // With zero contacts there is nothing to import or update, so the flag is left unset.
        if (contactData.allCounts == 0){
            return
        }
        val username = SharedPreferencesUtils.getString(SimboxApp.getInstance(), "user_name", "")
        mainContactsPresenter = MainContactsPresenter()
        // A missing key and a stored false both lead to a fresh import; only a stored true selects
        // the update path.
        if (SharedPreferencesUtils.isContain(SimboxApp.getInstance(),
                        "${username}&isContactLoaded")) {
            val isLoaded = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(),
                    "${username}&isContactLoaded", false)
            if (!isLoaded) {
                //加载本地联系人
                insertContact()
                // The flag is set only once the asynchronous load has finished successfully.
            } else {
                //更新本地联系人
                mainContactsPresenter!!.modifyContacts()
            }
        } else {
            //加载本地联系人
            insertContact()

        }
    }

    fun onRemoteSync() {
    }

    fun onMakeContact() {
    }

    /**
     * 插入本地联系人
     */
    @SuppressLint("CheckResult")
    private fun insertContact() {
        // -1 is shown before the total is known; the emitter calls showLoading again once it has
        // read the count.
        getView()!!.showLoading(-1)
        val username = SharedPreferencesUtils.getString(SimboxApp.getInstance(), "user_name", "")
        val disposable = Observable.create(ObservableOnSubscribe<Boolean> { e ->
            val contactData = ContactsDataLoader.getInstance()
            val allCounts = contactData.allCounts
            // This runs on the IO scheduler, so this showLoading call happens off the main thread.
            getView()!!.showLoading(allCounts)
            // Exactly one value is emitted and onComplete is never called, so the empty completion
            // handler below does not run.
            e.onNext(ContactsDataLoader.getInstance().loadContacts())
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aBoolean ->
                    if (aBoolean) {
                        // Same key that onLocalSync reads: user name u1 gives
                        // "u1&isContactLoaded", so the next sync takes the modifyContacts path.
                        SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(), "${username}&isContactLoaded", true)
                        // The view can be gone by the time the result arrives, so each callback
                        // checks for null before touching it.
                        if (view != null) {
                            view!!.hideLoading()
                            view!!.showContent()
                            mainContactsPresenter!!.saveLocalContactIdAndVersion()
                        }
                    } else {
                        if (view != null) {
                            view!!.hideLoading()
                        }
                    }
                }, { throwable ->
                    if (view != null) {
                        view!!.hideLoading()
                        view!!.showError(throwable.message ?: throwable.toString())
                    }
                }, { })
        // Passing the disposable to addSubscribe leaves its lifetime to RxPresenter instead of
        // this method.
        addSubscribe(disposable)
    }

    companion object {
        val TAG = "EmptyContactsPresenter"
    }

}
