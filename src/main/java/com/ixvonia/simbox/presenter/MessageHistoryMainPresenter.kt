/*
 * A presenter for the message history screen of one SIM, identified by its imsi. It reads card
 * info and message summaries from a DBFlow database on io threads and hands the results to the
 * attached fragment on the main thread. Event bus subscriptions live between onCreate and
 * onDestroy. They reload the list when messages arrive or edits are announced, and pass select,
 * check-all, delete, mark-read and stick commands on to the fragment. Batch operations treat rows
 * with businessType "6" once per imsi through the secretary methods, and all other rows per
 * number; each Rx subscription goes to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.MessageHistoryEvent
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.events.OnUnReadMsg
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.state.EditorState
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.fragment.MessageHistoryMainFragment

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息历史整体界面
 */
class MessageHistoryMainPresenter : RxPresenter<MessageHistoryMainFragment>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy bounds the window in which the
        // @Subscribe methods below can be called.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * 根据imsi号查询数据库信息
     */
    fun querySimCardInfo(imsi: String){
        // Single.just only starts the chain, so the map body runs on the io scheduler; querySingle
        // yields the first matching CardInfoModel or null.
        val subscriber = Single.just(imsi).map({
            SQLite.select()
                    .from(CardInfoModel::class.java).where(CardInfoModel_Table.imsi.eq(imsi)).querySingle()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // When no row matches or the view has detached, the card view is left unchanged.
            if (view!=null && it!=null){
                view?.showCardInfoView(it)
            }
        },{
            Timber.e("querySimCardInfo($imsi)" + it.message)
        })
        addSubscribe(subscriber)
    }

    /**
     * 根据imsi号查询数据库信息
     */
    fun queryMessageByImsi(imsi: String) {
        // The header check is a separate async query, so its result may land before or after the
        // list result.
        isShowCollectView(imsi)
        // Clearing the adapter first removes the old rows at once while the new ones load.
        view?.adapter?.setDatas(ArrayList())
        // While in editing state with the home activity's lastPosition at 2, editing is left
        // before the list is replaced, so any selection does not outlive the rows it referred to.
        if (StateManager.getCurrentSate() is EditorState &&
                (view?.parentActivity as HomeActivity?)?.lastPosition == 2){
            StateManager.editor2Normal(view?.parentActivity as HomeActivity?)
        }
        val subscriber = MessageManager.getMessagesByImsi2(imsi)
                .compose(RxUtil.ioMain())
                .subscribe({
                    val stickList = ArrayList<Map<String, String>>()
                    val unStickList = ArrayList<Map<String, String>>()
                    // Stable split that keeps the query order within each group: rows A (not
                    // stuck), B (stuck), C (stuck) display as B, C, A. Rows of type "6" check
                    // topping by imsi only; the others check by imsi and number.
                    for (item in it) {
                        val isSticked = if (item["businessType"] == "6") {
                            MessageManager.isSecretaryMessageTopping(item["imsi"])
                        } else {
                            MessageManager.isMessageTopping(item["imsi"], item["number"])
                        }
                        if (isSticked) {
                            stickList.add(item)
                        } else {
                            unStickList.add(item)
                        }
                    }
                    val datas = (stickList + unStickList) as MutableList<MutableMap<String, String>>
                    view?.adapter?.setDatas(datas)
                    // The choice between the empty view and the data view uses the query result
                    // size.
                    if (it.size > 0) {
                        view?.varyViewHelper?.showDataView()
                    } else {
                        view?.varyViewHelper?.showEmptyView()
                    }
                }, {
                    Timber.e("getMessagesByImsi2  error = " + it)
                })
        addSubscribe(subscriber)
    }

    /**
     * 根据imsi号查询是否有采集的点点数据
     */
    fun isShowCollectView(imsi: String) {
        // Only existence matters: any message marked isCollect for this imsi shows the header.
        val subscriber = RXSQLite.rx(SQLite.select().from(MessageModel::class.java)
                .where(MessageModel_Table.isCollect.eq(true))
                .and(MessageModel_Table.imsi.eq(imsi)))
                .queryList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it == null || it.isEmpty()) {
                        view?.removeHeadView()
                    } else {
                        view?.addHeadView()
                    }
                }, {
                    // An error is handled like an empty result, so the header is removed.
                    view?.removeHeadView()
                    it.printStackTrace()
                })
        addSubscribe(subscriber)
    }

    /**
     * eventBus接收数据方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // The reload branch expects an attached view with a non-null imsi, as the !! requires. The
        // rename branch applies only when the event's imsi equals the current one.
        when (event.key) {
            "kNotifi_EditMsg", "updateContact" -> {
                queryMessageByImsi(view?.imsi!!)
            }
            "UPDATE_SIMINFO" -> {
                if (event.param["imsi"].toString() == view?.imsi) {
                    view?.adapter?.changeSimName(event.param["imsi"].toString(), event.param["cardName"].toString())
                }
            }
        }
    }

    /**
     * eventBus接收数据方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessage(event: OnReceiveMessage) {
        // An event without an imsi reloads whichever SIM is shown, if there is one. An event with
        // an imsi reloads only a matching screen.
        if (event.imsi.isNullOrEmpty()) {
            view?.imsi?.let { queryMessageByImsi(it) }
        } else {
            if (event.imsi == view?.imsi) {
                queryMessageByImsi(view?.imsi!!)
            }
        }
    }

    /**
     * 接收 MessageHistoryEvent  刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageHistoryEvent(event: MessageHistoryEvent) {
        // Events for any other imsi are dropped before any branch runs.
        if (event.imsi != view?.imsi) {
            return
        }
        when (event.type) {
            // event.process switches the selection marks, the isEditor flag and the card info
            // visibility together, and keeps the header clickable.
            MessageHistoryEvent.Type.SELECTED -> {
                view?.adapter?.showSelected(event.process)
                view?.isEditor = event.process
                view?.showrlCardInfo(event.process)
                view?.headerView?.setClickable(true)
            }
            MessageHistoryEvent.Type.CHECKED -> {
                view?.adapter?.setCheckedAll(event.process)
            }
            MessageHistoryEvent.Type.DELETED -> {
                view?.deleteMessage()
            }
            MessageHistoryEvent.Type.MARKUP_READ -> {
                view?.markUpReadMessage()
            }
            MessageHistoryEvent.Type.STICK -> {
                view?.stickMessage()
            }
        }

    }

    /**
     * True only when every given item is already stuck. Secretary rows count once, by imsi; the
     * others count per number. Example: the secretary row is stuck and one of two other rows is
     * not, giving true && false = false. An empty list gives true, because the secretary check
     * defaults to true and all on nothing is true.
     */
    fun getStickMode(imsi: String, messages: List<Map<String, String>>): Boolean {
        val hasSecretary = messages.any { it["businessType"] == "6" }
        val secretarySticked = if (hasSecretary) {
            MessageManager.isSecretaryMessageTopping(imsi)
        } else {
            true
        }
        val smsSticked = messages.filter { it["businessType"] != "6" }.all {
            MessageManager.isMessageTopping(it["imsi"], it["number"])
        }
        return secretarySticked && smsSticked
    }

    /**
     * A stickMode of "0" turns topping on; any other value turns it off. Posting kNotifi_EditMsg
     * afterwards makes onFireGlobalEvent reload and re-sort the list.
     */
    fun stickMessage(imsi: String, stickMode: String, messages: List<Map<String, String>>) {
        val hasSecretary = messages.any { it["businessType"] == "6" }
        val smsMessages = messages.filter { it["businessType"] != "6" }
        smsMessages.forEach {
            MessageManager.saveMessageTopping(it["imsi"], it["number"], stickMode == "0")
        }
        if (hasSecretary) {
            MessageManager.saveSecretaryMessageTopping(imsi, stickMode == "0")
        }
        EventBusUtil.post(FireGlobalEvent("kNotifi_EditMsg"))
    }

    fun deleteMessage(imsi: String, messages: List<Map<String, String>>) {
        // The default flow emits a single true, so zip still has a partner when no secretary rows
        // are selected. zip pairs the first emission of each flow and combines them with AND.
        var secrectaryFlow: Observable<Boolean> = Observable.create { it.onNext(true) }
        val hasSecretary = messages.any { it["businessType"] == "6" }
        if (hasSecretary) {
            secrectaryFlow = MessageManager.deleteAllCallSecretaryMessages(imsi)
        }
        // Each non-secretary row is reduced to its number and normalizedNumber strings; toString
        // turns a missing value into "null".
        val numbers = mutableListOf<Map<String, String>>()
        messages.filter { it["businessType"] != "6" }.forEach { numbers.add(
                mapOf(
                        "number" to it["number"].toString(),
                        "normalizedNumber" to it["normalizedNumber"].toString())) }
        val subscriber = Observable.zip(secrectaryFlow,
                MessageManager.deleteMessages(imsi, numbers),
                BiFunction { a: Boolean, b: Boolean -> return@BiFunction a && b })
                .compose(RxUtil.ioMain())
                .subscribe({
                    // On success, the deleted rows leave the adapter, the view resets to state 0,
                    // and the empty view appears if no rows remain. The collected-message header
                    // is then checked again and an OnUnReadMsg with an empty string is posted.
                    view?.adapter?.deleteEnd(messages)
                    view?.resetState(0)
                    if (view?.adapter?.count == 0) view?.varyViewHelper?.showEmptyView()
                    isShowCollectView(imsi)
                    EventBusUtil.post(OnUnReadMsg(""))
                }, {
                    Timber.e("deleteMessage  error = " + it)
                })
        addSubscribe(subscriber)
    }

    /**
     * A null imsi is passed on as the string "null". It uses the same zip pattern as
     * deleteMessage. On success, kNotifi_EditMsg triggers a reload, and notifications for the
     * affected numbers are cancelled.
     */
    fun markUpReadMessage(imsi: String?, messages: List<Map<String, String>>) {
        var secrectaryFlow: Observable<Boolean> = Observable.create { it.onNext(true) }
        val hasSecretary = messages.any { it["businessType"] == "6" }
        if (hasSecretary) {
            secrectaryFlow = MessageManager.updateCallSecretaryMessageRead(imsi.toString())
        }
        val numbers = messages.filter { it["businessType"] != "6" }.map { it["number"].toString() }
        val subscriber = Observable.zip(secrectaryFlow,
                MessageManager.updateMessageRead(imsi.toString(), numbers),
                BiFunction { a: Boolean, b: Boolean -> return@BiFunction a && b })
                .compose(RxUtil.ioMain())
                .subscribe({
                    EventBusUtil.post(FireGlobalEvent("kNotifi_EditMsg"))
                    SimboxNotificationManager.cancelMissMessageByPhones(numbers)
                }) {
                    Timber.e("deleteMessage  error = " + it)
                }
        addSubscribe(subscriber)
    }
}
