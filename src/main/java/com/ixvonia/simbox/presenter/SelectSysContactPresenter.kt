/*
 * Presenter for the system-contact picker: it checks on the io scheduler whether any system
 * contacts exist, and it imports a selected set of them for one card identified by imsi. Both jobs
 * build an Observable, run its body on Schedulers.io(), deliver the result on the Android main
 * thread and hand the disposable to addSubscribe. During an import, ContactsManager listener
 * callbacks move the activity's progress dialog forward through runOnUiThread. When the import
 * succeeds, the presenter posts refresh events on the EventBus and closes the screen.
 */
package com.ixvonia.simbox.presenter

import androidx.annotation.MainThread

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.loader.ContactsDataLoader
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.SelectSysContactActivity
import com.ixvonia.simbox.view.fragment.contact.DataChange

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashSet

class SelectSysContactPresenter : RxPresenter<SelectSysContactActivity>() {

    /**
     * Emits exactly one Boolean from a background thread and never completes the stream; the
     * main-thread subscriber switches the view between its data and empty states.
     */
    fun hasSysContacts() {
        val disposable = Observable.create(ObservableOnSubscribe<Boolean> { e ->
            val loader = ContactsDataLoader.getInstance()
            if (loader.getAllCounts() > 0) {
                e.onNext(true)
            } else {
                e.onNext(false)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result) {
                                view?.showSysData()
                            } else {
                                view?.showSysEmpty()
                            }
                        },
                        { throwable: Throwable ->
                            Timber.e("hasSysContacts:" + throwable.message)
                            // A failure in the count query is shown the same way as having no
                            // contacts.
                            view?.showSysEmpty()
                        }
                )
        addSubscribe(disposable)
    }

    /**
     * ids are the selected system contact ids; the dialog is shown and sized on the calling thread
     * before the background work starts.
     */
    fun bindContactsToCards(ids: HashSet<String>, imsi: String) {
        view?.mProgressDialog?.show()
        view?.mProgressDialog?.max = ids.size
        val disposable = Observable.create(ObservableOnSubscribe<ArrayList<String>> { e ->
            val noSyncIds = ArrayList<String>()
            val loader = ContactsDataLoader.getInstance()
            val allCounts = loader.getAllCounts()
            Timber.d("bindContactsToCards ids.size =" + ids.size + " , number = " + allCounts)
            // Every system contact is selected: import all of them instead of by id list
            if (allCounts == ids.size) {
                ContactsManager.asyncImportSysContact(imsi, 1, object : ContactsManager.OnImportSysContactsListener {
                    override fun onProgress(total: Int, pageSize: Int, currentSizeOfPage: Int, currentPage: Int, totalPage: Int) {
                        view?.runOnUiThread {
                            if (currentSizeOfPage > 0) {
                                // Absolute progress from a partly filled page: page 3 of size 50
                                // holding 20 contacts gives (3 - 1) * 50 + 20 = 120. A page
                                // reported with 0 contacts leaves the bar unchanged.
                                view?.mProgressDialog?.progress = (currentPage - 1) * pageSize + currentSizeOfPage
                            }
                        }
                    }

                    @MainThread
                    override fun onStart(total: Int) {
                        Timber.e("Thread:" + Thread.currentThread().name + "-total:" + total)
                        view?.runOnUiThread {
                            // Resets max to the selection size rather than to the total reported
                            // by the callback, so the bar is always measured against what the user
                            // picked.
                            view?.mProgressDialog?.max = ids.size
                        }
                    }

                    @MainThread
                    override fun onProgress(total: Int, pageSize: Int, currentPage: Int, totalPage: Int) {
                        view?.runOnUiThread {
                            // This overload assumes every page is full: page 2 of size 50 gives
                            // 100.
                            view?.mProgressDialog?.progress = currentPage * pageSize
                        }
                    }

                    @MainThread
                    override fun onError(error: Exception) {
                        Timber.e("onError:" + error.message)
                        // Wrapping the error sends it to the subscriber's error branch, which
                        // hides loading, shows the message and finishes the screen.
                        e.onError(Throwable(error))
                    }

                    @MainThread
                    override fun onComplete() {
                        Timber.e("onComplete")
                        // Emits the empty noSyncIds list without calling onComplete; the success
                        // branch ignores the list's content and acts only on the fact that a value
                        // arrived.
                        e.onNext(noSyncIds)
                    }

                })
            } else {
                // The ids are copied into a new ArrayList before the call, so this branch imports
                // only the selected contacts.
                ContactsManager.asyncImportSysContact(imsi, ArrayList(ids), object : ContactsManager.OnImportSysContactsListener {

                    override fun onProgress(total: Int, pageSize: Int, currentSizeOfPage: Int, currentPage: Int, totalPage: Int) {
                        view?.runOnUiThread {
                            if (currentSizeOfPage > 0) {
                                view?.mProgressDialog?.progress = (currentPage - 1) * pageSize + currentSizeOfPage
                            }
                        }
                    }

                    @MainThread
                    override fun onStart(total: Int) {
                        Timber.e("Thread:" + Thread.currentThread().name + "-total:" + total)
                        view?.runOnUiThread {
                            view?.mProgressDialog?.max = ids.size
                        }
                    }

                    @MainThread
                    override fun onProgress(total: Int, pageSize: Int, currentPage: Int, totalPage: Int) {
                        view?.runOnUiThread {
                            view?.mProgressDialog?.progress = currentPage * pageSize
                        }
                    }

                    @MainThread
                    override fun onError(error: Exception) {
                        Timber.e("onError:" + error.message)
                        e.onError(Throwable(error))
                    }

                    @MainThread
                    override fun onComplete() {
                        Timber.e("onComplete")
                        e.onNext(noSyncIds)
                    }

                })
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->

                            if (view != null) {
                                // The success message is shown through showError, which here
                                // serves only as a way to display text.
                                Timber.e("onComplete:${view?.mActivity?.getString(R.string.sync_complete)!!}")
                                if (view != null)
                                    view?.showError("${view?.mActivity?.getString(R.string.sync_complete)!!}")
                                // The sticky post lets contact screens created after this one
                                // still receive the REFRESH signal; the plain post reaches only
                                // current subscribers.
                                EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.REFRESH))
                                EventBusUtil.post(FireGlobalEvent("updateContact"))
                                if (view != null)
                                    view?.finish()
                            }
                        },
                        { throwable: Throwable ->

                            if (view != null) {
                                Timber.e("onError:" + throwable.message)
                                // Error path: the dialog is dismissed through hideLoading before
                                // the screen closes.
                                view?.hideLoading()
                                if (view != null)
                                    view?.showError(throwable.message!!)
                                view?.finish()
                                throwable.printStackTrace()
                            }
                        }
                )
        // The disposable goes to the RxPresenter base so the import subscription stays tied to
        // this presenter.
        addSubscribe(disposable)
    }
}
