/*
 * Relays EventBus events to the dialing-history fragment. The presenter registers on the bus in
 * onCreate and unregisters in onDestroy, so its @Subscribe handlers run on the main thread only
 * between those calls. An "updateContact" FireGlobalEvent reruns the fragment's contact query with
 * the fragment's own mKeyboard and currentImsi. A search event either hides the search UI or
 * queries with the event's text and IMSI. A DialMMICodeInfo shows its message as a toast only in
 * the COMPLETE state.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnDialingHistorySearch
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.pojo.CallForwardInfo
import com.ixvonia.simbox.pojo.DialMMICodeInfo
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.fragment.DialingHistoryFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialingHistoryPresenter : RxPresenter<DialingHistoryFragment>() {
    private var sim = HashMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
        sim["name"] = R.string.message_all
        sim["imsi"] = "00000000"
        sim["isSelected"] = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        Timber.d("通话历史界面结束了")
    }

    fun checkUserHasGoods(num: String, callImsi: String) {
        // Dials straight through the view, and a null view makes this call do nothing.
        view?.dial(num, callImsi)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        when (event.key) {
            "updateContact" -> {
                if (view != null) {
                    view?.queryContactsByNumber(view?.mKeyboard, view?.currentImsi)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialingHistorySearch(event: OnDialingHistorySearch) {
        synchronized(event) {
            if (event.hidden) {
                view?.showSearch(false)
            } else {
                view?.queryContactsByNumber(event.searchStr, event.imsi)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialMMICodeInfo(event: DialMMICodeInfo) {
        when (event.state) {
            CallForwardInfo.State.FAILED.ordinal -> {
            }
            CallForwardInfo.State.COMPLETE.ordinal -> {
                ToastUtils.makeToastOnUIShort("${event.message}")
            }
        }
    }


}
