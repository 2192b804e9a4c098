/*
 * Drives the blacklist contact picker. It checks whether the IMSI has contact numbers, then shows
 * the list with its first-letter index or an empty state, and saves the picked contacts to the
 * blacklist. The contact queries run on the io scheduler and report on the main thread, and
 * loadContacts starts getAlphabetArray only when numbers exist. saveBlacklist needs a network
 * connection, shows loading during the save, closes the view when the save ends either way, and
 * posts OnAddBlacklistEvent with the outcome.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.events.OnAddBlacklistEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.WifiUtil
import com.ixvonia.simbox.view.activity.SelectBlacklistContactActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectBlacklistContactPresenter : RxPresenter<SelectBlacklistContactActivity>(){
    fun loadContacts(imsi: String) {
        val disposable = ContactsManager.hasContactNumbers(imsi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t!! > 0) {
                        // The index is requested only when the count is positive and a view is
                        // attached, so an empty list never loads letters.
                        if (view != null) {
                            view?.showBlacklistData()
                            getAlphabetArray(imsi)
                        }
                    } else {
                        view?.showEmpty()
                    }
                }, { t ->
                    view?.showError(t.message.toString())
                    LogUtils.d(t.message)
                    t.printStackTrace()
                    Timber.e("hasContacts:" + t.message)
                })
        addSubscribe(disposable)
    }

    /**
     * 按照首字母分好组的名单字母列表
     */
    fun getAlphabetArray(imsi: String) {
        val getPhoneAlphabetArray = ContactsManager.getPhoneAlphabetArray(imsi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    Timber.e("getAlphabetArray($imsi)$t")
                    // The error consumer below does nothing, so on failure the view keeps whatever
                    // letters it had and no message is shown.
                    view?.setLetters(t as ArrayList<String>)
                }, {})
        addSubscribe(getPhoneAlphabetArray)
    }

    fun saveBlacklist(map: MutableMap<Int, BlackBean>) {
        // Without a connection the method returns before any save or loading indicator, and the
        // view stays open.
        if (!WifiUtil.isNetworkConnected(SimboxApp.instance)) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.applicationContext.getString(R.string.blacklist_add_without_net))
            return
        }

        val beanList = arrayListOf<BlackBean>()
        // Only the values are kept. The map's Int keys are dropped, and the list follows the map's
        // iteration order.
        for (entry in map.entries) {
            beanList.add(entry.value)
        }
        val saveDisposable = BlackService.save(beanList)
                .doOnSubscribe {
                    view?.showLoading(false, false)
                }
                .doFinally {
                    view?.hideLoading()
                    view?.onFinish()
                }
                .subscribe({
                    ToastUtils.showShort(R.string.add_black_success)
                    EventBusUtil.post(OnAddBlacklistEvent(true))
                }, {
                    Timber.d("SelectBlacklistContactPresenter saveBlacklist error , message = ${it.message}")
                    // Listeners get false here and true on success, so they can tell the outcome
                    // apart. The toast shows the same message as the no-connection case for any
                    // save error.
                    EventBusUtil.post(OnAddBlacklistEvent(false))
                    ToastUtils.showShort(R.string.blacklist_add_without_net)
                })
        addSubscribe(saveDisposable)
    }
}
