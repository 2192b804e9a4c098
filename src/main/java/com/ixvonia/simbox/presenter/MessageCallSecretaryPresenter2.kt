/*
 * Drives a call-secretary message screen: it listens on the event bus for new call-secretary
 * messages, end-of-call and contact or download changes, and makes the view reload or give up
 * audio focus. Actions from the view delete messages, mark them read or place a call through
 * SimCallManager, each as an Rx chain composed with RxUtil.ioMain() whose disposable goes to
 * addSubscribe. A one-second ticker started by startComputeDuration keeps calling refreshData
 * until it is stopped. Every pause marks the view's IMSI messages read.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnReceiveCallSecretaryMessage
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.events.onDownloadStateChanage
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.MessageCallSecretaryActivity2
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.concurrent.TimeUnit

class MessageCallSecretaryPresenter2 : RxPresenter<MessageCallSecretaryActivity2>() {
    private var timingDisposable: Disposable? = null
    /**
     * Holds the running one-second ticker so that a restart or stopComputeDuration can cancel it.
     */
    private var computeDurationDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and unregistration in onDestroy bound the window in which the
        // @Subscribe handlers below receive events.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCallSecretaryMessage(event: OnReceiveCallSecretaryMessage) {
        // Events for another IMSI are ignored, so only the conversation being shown reloads.
        if (event.imsi == view?.imsi) {
            view?.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Keys are matched as plain strings; any other key does nothing.
        when (event.key) {
            "kNotifi_EndCall" -> {
                view?.abandonAudioFocus()
            }
            "updateContact" -> {
                view?.reload()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadStateChanage(event: onDownloadStateChanage) {
        view?.reload()
    }

    fun deleteMessages(tokens: List<String>) {
        // An empty list returns before any database work or view call.
        if (tokens.isEmpty()) return
        val disposable = MessageManager.deleteMessages(tokens).compose(RxUtil.ioMain()).subscribe({
            // The view drops the tokens only after the database delete succeeds; on error the
            // failure is only logged and the view keeps them.
            view?.deleteMessages(tokens)
        }, {
            Timber.e("deleteMessages error " + it)
        })
        addSubscribe(disposable)
    }

    fun updateMessageRead() {
        // Marks all call-secretary messages of the view's IMSI read, then reloads and posts
        // OnReceiveMessage so other subscribers see the change.
        val disposable = MessageManager.updateCallSecretaryMessageRead(view?.imsi.toString())
                .compose(RxUtil.ioMain()).subscribe({
                    view?.reload()
                    EventBusUtil.post(OnReceiveMessage())
                }, {
                    Timber.e("updateMessageRead error " + it)
                })
        disposable?.let { addSubscribe(it) }
    }

    fun updateMessageRead(token: String) {
        // Same flow as the IMSI-wide version, but for one message token.
        val disposable = MessageManager.updateMessageRead(token)
                .compose(RxUtil.ioMain()).subscribe({
                    view?.reload()
                    EventBusUtil.post(OnReceiveMessage())
                }, {
                    Timber.e("updateMessageRead error " + it)
                })
        disposable?.let { addSubscribe(it) }
    }

    fun startTiming() {

    }

    fun startComputeDuration() {
        // Stopping first keeps repeated calls from leaving two tickers that both refresh the view.
        stopComputeDuration()
        // interval(0, 1, SECONDS) fires at once and then every second, so refreshData runs at 0 s,
        // 1 s, 2 s and so on until disposed.
        computeDurationDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).compose(RxUtil.ioMain())
                .subscribe({
                    view?.refreshData()
                }, {
                    Timber.e("startTiming error = " + it)
                })
        computeDurationDisposable?.let { addSubscribe(it) }
    }

    fun stopComputeDuration() {
        // Disposes only a live ticker; null or already disposed is a no-op.
        if (computeDurationDisposable != null && !computeDurationDisposable!!.isDisposed) {
            computeDurationDisposable?.dispose()
        }
    }

    fun stopTiming() {
        if (timingDisposable != null && !timingDisposable!!.isDisposed) {
            timingDisposable?.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        startTiming()
    }

    override fun onPause() {
        super.onPause()
        stopTiming()
        updateMessageRead()
    }

    fun checkAndCall(param: HashMap<String, String>, needUpdateMessage: Boolean) {
        // With no view attached no call is attempted, the disposable is null and nothing is added.
        val disposable = view?.let {
            SimCallManager.checkAndCall(it, param)
                    .subscribe({
                        Timber.d("checkAndCall = $it")
                        // The message is updated only when the caller asked for it and the check
                        // emitted true; for example, a false result with needUpdateMessage true
                        // just logs.
                        if (needUpdateMessage && it) {
                            updateMessage(param["boxCallId"])
                        }
                    }, {
                        Timber.e("checkAndCall error = " + it)
                    })
        }
        disposable?.let { addSubscribe(it) }
    }

    fun updateMessage(boxCallId: String?) {
        // A null or empty call id returns without querying.
        if (boxCallId.isNullOrEmpty()) {
            return
        }
        val disposable = MessageManager.getCallSecretaryMessageByCallId(boxCallId.toString())
                .flatMap {
                    // An empty lookup becomes an error, so the error branch logs it and the view
                    // is not reloaded.
                    if (it.isEmpty()) {
                        throw RuntimeException("no message found by boxCallId : $boxCallId")
                    } else {
                        // Only the first message matching the call id is changed, even if several
                        // share it.
                        val model = it[0]
                        val ext = model.extJson
                        ext.put("AppCallStatus", "AppCallOutgoing")
                        // ext is rewritten from the edited extJson so that the AppCallStatus entry
                        // is saved by MessageManager.update.
                        model.ext = ext.toJSONString()
                        MessageManager.update(model)
                    }
                }.compose(RxUtil.ioMain())
                .subscribe({
                    view?.reload()
                }, {
                    Timber.e("updateMessage  error = " + it)
                })
        addSubscribe(disposable)
    }
}
