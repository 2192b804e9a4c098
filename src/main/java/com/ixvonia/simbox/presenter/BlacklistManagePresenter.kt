/*
 * Loads, deletes and refetches the blacklist through BlackService. Each call passes an Observer
 * that toggles the view's loading state and tells the view to show or reload its data. Each
 * subscription's Disposable goes to addSubscribe in onSubscribe. The presenter registers with the
 * event bus in onCreate and unregisters in onDestroy. In between, it refetches the list after a
 * successful add on the add screen.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.events.OnAddBlacklistEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.WifiUtil
import com.ixvonia.simbox.view.activity.BlacklistManageActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlacklistManagePresenter : RxPresenter<BlacklistManageActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    //加载黑名单数据
    fun loadContacts() {
        // This loading state ends through hideLoading in either onComplete or onError.
        view?.showLoading(false,false)
        BlackService.getBlackList(object : Observer<Boolean> {
            override fun onComplete() {
                Timber.d("loadContacts_onComplete")
                view?.hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                Timber.d("loadContacts_onSubscribe")
                addSubscribe(d)
            }

            override fun onNext(t: Boolean) {
                Timber.d("loadContacts_onNext")
                // The Boolean passed to onNext is not read; any emission just tells the view to
                // show its data.
                view?.showBlacklistData()
            }

            override fun onError(e: Throwable) {
                Timber.d("loadContacts_onError")
                Timber.d(e.message)
                view?.hideLoading()
                // After a failed fetch, loading is hidden and the view is still asked to show the
                // blacklist.
                view?.showBlacklistData()
            }

        })
    }

    //删除黑名单
    fun delBlacklist(mDatas: MutableMap<Int, BlackBean>) {
        // The network check comes before showLoading, so an offline delete shows only a toast.
        if (!WifiUtil.isNetworkConnected(SimboxApp.getInstance())) {
            ToastUtils.showShort(R.string.blacklist_remove_without_net)
            return
        }
        view?.showLoading(false,false)
        val list = arrayListOf<BlackBean>()
        // Only the map values are sent to the service; the Int keys are dropped, and list order
        // follows the map's iteration order.
        for ((_, value) in mDatas) {
            list.add(value)
        }
        BlackService.delete(list, object : Observer<Boolean> {
            override fun onComplete() {
                Timber.d("delBlacklist_onComplete")
                view?.hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                Timber.d("delBlacklist_onSubscribe")
                addSubscribe(d)
            }

            override fun onNext(t: Boolean) {
                Timber.d("delBlacklist_onNext")
                ToastUtils.showShort(R.string.remove_black_success)
                // The view is asked to reload rather than this presenter refetching the list
                // itself.
                view?.reloadBlacklistData()
            }

            override fun onError(e: Throwable) {
                ToastUtils.showShort(R.string.remove_black_failure)
                Timber.d("delBlacklist_onError")
                Timber.d(e.message)
                // On failure, loading is hidden but no reload is requested, so the view keeps its
                // current list.
                view?.hideLoading()
            }

        })
    }

    //重新加载数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddBlacklistEvent(event: OnAddBlacklistEvent) {
        // ThreadMode.MAIN makes EventBus call this on the main thread, so the view calls below run
        // on the UI thread; events with isSuccess false do nothing.
        LogUtils.d("Receive Message  = ${event.isSuccess}")
        if (event.isSuccess) {
            BlackService.getBlackList(object : Observer<Boolean> {
                override fun onComplete() {
                    Timber.d("reloadBlacklistData_onComplete")
                    // hideLoading is called here even though this path never calls showLoading.
                    view?.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    Timber.d("reloadBlacklistData_onSubscribe")
                    addSubscribe(d)
                }

                override fun onNext(t: Boolean) {
                    Timber.d("reloadBlacklistData_onNext")
                    view?.reloadBlacklistData()
                }

                // Refetch errors are only logged; the view is neither reloaded nor told to hide
                // loading.
                override fun onError(e: Throwable) {
                    Timber.d("reloadBlacklistData_onError")
                    Timber.d(e.message)
                }

            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate, so the bus stops delivering events to
        // this presenter once it is destroyed.
        EventBusUtil.unregister(this)
    }
}
