/*
 * Links SimContactFragment to the event bus and to ContactsManager. It registers on the bus in
 * onCreate and unregisters in onDestroy, so its handlers only fire between those calls. Contact
 * deletion posts contact-changed events. Contact lookups open a bottom sheet. Both streams hand
 * their disposables to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnContactSearch
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.fragment.SimContactFragment
import com.ixvonia.simbox.view.fragment.contact.DataChange

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimContactPresenter : RxPresenter<SimContactFragment>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * SIM and device refreshes both close any open popup, handled on the main thread because they
     * touch the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnSimRefresh(event: OnSimRefresh) {
        if (view != null) {
            view?.hidenPopupWindow()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnDeviceRefresh(event: OnDeviceRefresh) {
        if (view != null) {
            view?.hidenPopupWindow()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnContactSearch(event: OnContactSearch) {
        // The hidden flag wins: a hide event closes search and ignores searchStr; otherwise the
        // string is passed to the view's search.
        if (event.hidden) {
            view?.showSearch(false)
        } else {
            view?.search(event.searchStr)
        }
    }

    /**
     * 联系人删除
     */
    fun delete(imsi: String, contactKey: String) {
        // This method sets no schedulers, so callbacks run on whichever thread the delete stream
        // emits on.
        var disposable = ContactsManager.deleteCardContact(imsi, contactKey)
            .subscribe({
                if (null != view) {
                    EventBusUtil.post(FireGlobalEvent("updateContact"))
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.DELETE))
                }
            }, {
                // Failure posts the same two events as success, so listeners reload even when
                // deletion fails. The view then shows the message, or the throwable's text if the
                // message is null.
                if (null != view) {
                    EventBusUtil.post(FireGlobalEvent("updateContact"))
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.DELETE))
                }
                if (null != view) {
                    view?.showError(it.message ?: it.toString())
                }
            })

        addSubscribe(disposable)
    }


    fun getContactEntity(contactKey:String){
        // The lookup subscribes on the io scheduler and delivers on the main thread, so the bottom
        // sheet can be shown directly. Errors are only logged while a view is attached.
        var disposable = ContactsManager.getContactModelObservable(contactKey).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showBottomSheetDialog(it)
            }, {
                if (null != view) {
                    Timber.e("getContactEntity($contactKey)${it.message}")
                }
            })
        addSubscribe(disposable)
    }

}
