/*
 * Serves a message history fragment: event-bus search events either close the search view or
 * forward a search string to it. queryMessageBySearch runs MessageManager.messageBySearch2 for the
 * given string and IMSI and returns the results with that string to the view. Bus registration
 * spans onCreate to onDestroy.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.events.OnMessageHistorySearch
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.fragment.MessageHistoryFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.ixvonia.sdk.common.utils.Timber

class MessageHistoryPresenter: RxPresenter<MessageHistoryFragment>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun queryMessageBySearch(searchStr : String , imsi : String){
        val disposable = MessageManager.messageBySearch2(searchStr, imsi)
                .compose(RxUtil.ioMain())
                .subscribe({
                    // Results go back with the search string that produced them; errors are only
                    // logged and the view is left as it was.
                    view?.setSearchDatas(it ,searchStr)
                }, {
                    Timber.e("queryMessageBySearch  error = $it")
                })
        addSubscribe(disposable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageHistorySearch(event: OnMessageHistorySearch) {
        // A hidden event closes the search view; otherwise its string is passed to the view's
        // search.
        if (event.hidden){
            view?.showSearch(false)
        }else {
            view?.search(event.searchStr)
        }
    }
}
