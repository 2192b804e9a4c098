/*
 * Shows and edits the call history of one SIM card, identified by the imsi held on the attached
 * DialingHistoryMainFragment. The presenter registers on the event bus in onCreate and unregisters
 * in onDestroy. Global reload and update events, along with per-imsi selection events, mostly lead
 * back to queryDialingHistory, which asks the fragment to fetch calls again. Deletions, blacklist
 * changes and number-tag edits run as Rx streams whose disposables go through addSubscribe, and
 * they finish by reloading the list or by posting bus events that cause a reload. Dialogs opened
 * here are kept on the presenter or the view so that onDestroy can dismiss them.
 */
package com.ixvonia.simbox.presenter

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.numbertag.NumberTagManager
import com.ixvonia.simbox.business.numbertag.bean.NumTag
import com.ixvonia.simbox.business.numbertag.service.NumberTagService
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.calllog.CallLogAdapter2
import com.ixvonia.simbox.dbflow.DeleteHelper
import com.ixvonia.simbox.dbflow.manager.CallLogManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel_Table
import com.ixvonia.simbox.events.DialingHistoryEvent
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.state.EditorState
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.NumberUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.WifiUtil
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.dialog.numbertag.AddCustomTagDialog
import com.ixvonia.simbox.view.dialog.numbertag.DeleteTagDialog
import com.ixvonia.simbox.view.dialog.numbertag.NumberTagBottomSheetDialog
import com.ixvonia.simbox.view.dialog.numbertag.NumberTagDialogUtil
import com.ixvonia.simbox.view.fragment.DialingHistoryMainFragment
import com.ixvonia.simbox.view.fragment.contact.DataChange

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashSet

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Almost every access goes through the nullable view, so most steps do nothing once no fragment is
 * attached.
 */
class DialingHistoryMainPresenter : RxPresenter<DialingHistoryMainFragment>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    /**
     * Dismisses the fragment's tag and add-tag dialogs and this presenter's delete dialog,
     * clearing each reference. It then unregisters from the bus so that no later event reaches
     * this presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (view?.tagDialog != null) {
            view?.tagDialog!!.dismiss()
            view?.tagDialog = null
        }
        if (view?.addTagDialog != null) {
            view?.addTagDialog!!.dismiss()
            view?.addTagDialog = null
        }
        dialog?.dismiss()
        dialog = null
        EventBusUtil.unregister(this)
        android.util.Log.e("info", "DialingHistoryMainPresenter 被销毁了")
    }

    /**
     * If the app is in editor state and the home activity's last position is 0, it first leaves
     * selection mode: it hides the root fragment's selected view and the card-info bar and
     * switches StateManager back to normal. It then reloads the list through the fragment.
     */
    fun queryDialingHistory(imsi: String) {
        if (StateManager.getCurrentSate() is EditorState) {
            // Only position 0 is handled. Any other value, or a parent that is not a HomeActivity,
            // leaves the editor state as it is.
            when ((view?.parentActivity as? HomeActivity)?.lastPosition) {
                0 -> {
                    view?.getRootFragment()?.showSelectedView(false)
                    view?.showrlCardInfo(false)
                    StateManager.editor2Normal(view?.parentActivity as? HomeActivity)
                }
            }
        }
        // The adapter gets the fragment's current card state before fetchCalls starts loading
        // rows.
        view?.adapter?.setCardState(view?.cardState!!)
        view?.fetchCalls()
        // onDialingHistoryEvent clears this flag for check and delete events and sets it again
        // when selection mode ends.
        view?.mRefreshDataRequired = true
    }


    /**
     * Reads the CardInfoModel row whose imsi matches through DBFlow on an io thread, then hands it
     * to the fragment on the main thread. Any error is only logged together with the imsi. The
     * disposable goes to addSubscribe.
     */
    fun querySimCardInfo(imsi:String){
        var disposable = Single.just(imsi)
            .map({ t: String ->
                return@map SQLite.select().from(CardInfoModel::class.java)
                    .where(CardInfoModel_Table.imsi.eq(imsi)).querySingle()
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Nothing is shown when no row came back or the fragment has detached.
                t:CardInfoModel? ->
                if (view != null && t != null) {
                    view?.showCardInfoView(t)
                }
            },{
                t:Throwable ->
                Timber.e("querySimCardInfo($imsi)"+t.message)
            })
        addSubscribe(disposable)
    }

    /**
     * Runs on the main thread and dispatches on the event's string key. Unknown keys are ignored.
     * Every registered presenter instance receives each event, so the imsi checks below decide
     * which list reacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(globalEvent: FireGlobalEvent) {
        when (globalEvent.key) {
            "kNotifi_call_reload" -> {
                // The missed-call count is cleared before the imsi check, so this happens even
                // when this card's list is not reloaded.
                NumberUtil.clearMissCallCount()
                val param = globalEvent.param
                // Example: a null param reloads the list in every presenter that receives the
                // event. A param of {"imsi": "A"} reloads only the presenter whose view's imsi is
                // "A".
                if (param == null) {
                    queryDialingHistory(view?.imsi!!)
                }else{
                    var imsi = param.get("imsi")
                    if (imsi == view?.imsi) {
                        queryDialingHistory(view?.imsi!!)
                    }
                }
            }
            "UPDATE_SIMINFO" -> {
                // The imsi and cardName values are passed through toString, so a missing param or
                // key reaches the adapter as the text "null".
                view?.adapter?.changeSimName(globalEvent.param?.get("imsi").toString(),
                        globalEvent.param?.get("cardName").toString())
            }
            "updateContact" -> {
                // The list is reloaded for contact changes, for example the "updateContact" posts
                // from deleteHistory.
                queryDialingHistory(view?.imsi!!)
                Timber.e("getView()?.getRootFragment()?.queryContactsByNumber(getView()?.getRootFragment()?.queryNumber, getView()?.getRootFragment()?.queryGroupId)")
            }
            "update_phonenum_tag" -> {
                Timber.e("UPDATE_PHONENUM_TAG imsi = ${view?.imsi!!}")
                // delServerTagName posts this key as a sticky event when a server mark is removed,
                // and that post leads to this reload.
                queryDialingHistory(view?.imsi!!)
            }
        }
    }

    /**
     * Handles selection-mode events from the toolbar or root fragment, one card at a time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialingHistoryEvent(event: DialingHistoryEvent) {
        // Events for another card are dropped, so each card's list acts only on its own
        // selections.
        if (event.imsi != view?.imsi) return
        when (event.type) {
            // When process is true, the list enters selection mode: checkboxes appear, the view is
            // marked as editing, all rows are checked and the card-info bar is shown. When process
            // is false, these steps are undone and a refresh is flagged.
            DialingHistoryEvent.Type.SELECTED -> {
                view?.adapter?.showSelected(event.process)
                view?.isEditor = event.process
                view?.adapter?.setCheckedAll(event.process)
                view?.showrlCardInfo(event.process)
                if (!event.process) view?.mRefreshDataRequired = true
            }
            // Only the check marks change, so no reload is flagged.
            DialingHistoryEvent.Type.CHECKED -> {
                view?.adapter?.setCheckedAll(event.process)
                view?.mRefreshDataRequired = false
            }
            // The fragment deletes the checked rows itself, and the refresh flag is cleared so the
            // deletion is not followed by a redundant reload.
            DialingHistoryEvent.Type.DELETED -> {
                view?.deleteDialing()
                view?.mRefreshDataRequired = false
            }
        }
    }

    /**
     * Deletes every call id grouped in one list row for that row's imsi. The ids are copied into
     * an ArrayList. Success and failure post the same two events: a contact MODIFY change and
     * "updateContact". onFireGlobalEvent turns "updateContact" into a reload of this list.
     */
    fun deleteHistory(data: CallLogAdapter2.Data) {
        val disposable = CallLogManager.deleteAllByTokens(ArrayList(data.callIds!!), data.imsi!!)
                .subscribe({
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
                    EventBusUtil.post(FireGlobalEvent("updateContact"))
                }, {
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
                    EventBusUtil.post(FireGlobalEvent("updateContact"))
                })
        addSubscribe(disposable)
    }

    /**
     * Holds the delete confirmation dialog so that onDestroy can dismiss it. Each call to
     * showDeleteDialingDialog replaces it.
     */
    var dialog: Dialog? = null
    /**
     * On confirm, the rows are deleted on an io thread, and on the main thread the list reloads
     * after either success or error, provided a view is still attached.
     */
    fun showDeleteDialingDialog(messages: HashSet<String>, imsi: String, isAllChecked: Boolean) {
        dialog = DialogUtil.createConfirmDialog(view?.mContext,
                0, R.string.dialing_history_delete_confirm, null, object : DialogUtil.OnClickYesListener {
            override fun onClickYes() {
                // When every row is checked, all rows for the imsi are deleted in one call and
                // messages is not read. Otherwise only the tokens in messages are deleted.
                if (isAllChecked) {
                    addSubscribe(CallLogManager.deleteAllByImsi(imsi)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (view != null) {
                                    queryDialingHistory(view?.imsi!!)
                                }
                            }, {
                                if (view != null) {
                                    queryDialingHistory(view?.imsi!!)
                                }
                            }))
                } else {
                    addSubscribe(CallLogManager.deleteAllByTokens(ArrayList(messages), imsi)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (view != null) {
                                    queryDialingHistory(view?.imsi!!)
                                }
                            }, {
                                if (view != null) {
                                    queryDialingHistory(view?.imsi!!)
                                }
                            }))
                }
            }
        }, true, true)

        // isEditorPrePare is set once the dialog is built, and the dismiss listener clears it
        // again when the dialog closes.
        view?.isEditorPrePare = true
        dialog?.setOnDismissListener {
            view?.isEditorPrePare = false
        }
    }

    /**
     * The network is checked first. Without a connection a toast is shown and the service is never
     * called.
     */
    fun saveBlack(blackBean: BlackBean) {
        if (!WifiUtil.isNetworkConnected(SimboxApp.instance)) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.applicationContext.getString(R.string.blacklist_add_without_net))
            return
        }
        // A one-element list is saved. Loading is shown on subscribe and hidden in doFinally,
        // which covers success, error and disposal. Success needs no further step, and an error is
        // only logged.
        val disposable = BlackService.save(mutableListOf(blackBean))
            .doOnSubscribe {
                view?.parentActivity?.showLoading()

            }
            .doFinally {
                view?.parentActivity?.hideLoading()
            }
            .subscribe(
                {

                }, {
                    Timber.d("DialingHistoryMainPresenter saveBlack error , message = ${it.message}")
                })
        addSubscribe(disposable)
    }

    /**
     * Uses the same network guard as saveBlack, but this path goes through a callback Observer
     * instead of a returned stream.
     */
    fun removeBlack(blackBean: BlackBean) {
        if (!WifiUtil.isNetworkConnected(SimboxApp.instance)) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.applicationContext.getString(R.string.blacklist_remove_without_net))
            return
        }
        // Loading is shown before the call starts and hidden in onComplete or onError.
        view?.parentActivity?.showLoading()
        BlackService.delete(mutableListOf<BlackBean>(blackBean), object : Observer<Boolean> {
            override fun onNext(t: Boolean) {
            }

            override fun onComplete() {
                view?.parentActivity?.hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                // The subscription is handed to addSubscribe as soon as the service subscribes.
                addSubscribe(d)
            }

            override fun onError(e: Throwable) {
                Timber.d(e.message)
                view?.parentActivity?.hideLoading()
            }

        })
    }

    /**
     * Does nothing when data is null, when there is no parent activity or when the activity is
     * finishing. Otherwise it shows loading and loads the local tag dictionary for the current
     * language. The flatMap then builds this number's tag data, hides loading and opens the tag
     * bottom sheet. The model is re-emitted only to satisfy flatMap.
     */
    fun onTagClick2(data: CallLogAdapter2.Data?) {
        if (data == null) {
            return
        }
        val parentActivity = view?.parentActivity
        if (parentActivity != null) {
            if (!parentActivity.isFinishing) {
                parentActivity.showLoading()
                // These values are captured once, and the dialog callbacks below keep using them
                // after the sheet opens.
                val normalizedNumber = data.normalizedNumber
                val number = data.number
                val countryCode = data.countryCode
                val language = SimboxLanguageManager.getLangTypeUpType()
                NumberTagManager.getLocalNumberTagListDict(language)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { t ->
                            val model = NumTagModel()
                            model.tagList = t
                            // Holds this number's local tag record in the current language. When
                            // it is null, the tag id and name are null and both flags are false.
                            val localTagNumberNameModule = NumberTagManager.getLocalTagNumberNameModule(normalizedNumber!!,language)
                            model.amount = localTagNumberNameModule?.amount?.toString()
                            model.relationFrom = localTagNumberNameModule?.relationFrom
                            val tag = NumTag()
                            tag.tagId = localTagNumberNameModule?.tagId
                            tag.tagName = localTagNumberNameModule?.tagName
                            tag.language = language
                            // The record stores its flags as ints: 1 means true and any other
                            // value means false.
                            tag.isCustom = localTagNumberNameModule != null && localTagNumberNameModule.isCustom == 1
                            tag.isDelete = localTagNumberNameModule != null && localTagNumberNameModule.isDelete == 1
                            model.numTag = tag
                            parentActivity.hideLoading()
                            val tagList = model.tagList
                            val numTag = model.numTag
                            // amount goes from Int to String and back. For example, 12 becomes
                            // "12" and then 12 again, while a missing amount becomes 0.
                            val acount = if (model.amount != null) model.amount!!.toInt() else 0
                            Timber.d("onTagClick onNext,tagName = " + numTag?.tagName + ",t.relationFrom = " + model.relationFrom + ", acount = " + acount + ", tag.isCustom!! = " + numTag?.isCustom + " ")
                            Timber.d("onTagClick onNext,tagModule tagName = " + localTagNumberNameModule?.tagName + ",t.relationFrom = " + localTagNumberNameModule?.relationFrom + ", acount = " + acount + ", tag.isCustom!! = " + localTagNumberNameModule?.isCustom + " ")
                            // 3: tag marked by the user, 2: tag from another source, 1: no tag
                            val relation = if (null != localTagNumberNameModule && !TextUtils.isEmpty(localTagNumberNameModule.tagName)) if (localTagNumberNameModule.relationFrom == "userMarkVO") 3 else 2 else {
                                // Example: a record with a non-empty tagName and relationFrom
                                // "userMarkVO" gives 3, a non-empty tagName with any other
                                // relationFrom gives 2, and a null record or an empty tagName ends
                                // up here with 1.
                                Timber.d("onTagClick onNext,tagModule is null")
                                1
                            }
                            if (tagList == null || tagList.isEmpty()) {
                                NumberTagManager.getNumberTagListDict()
                            }
                            // The sheet is stored on the view so that onDestroy can dismiss it.
                            // Its listener handles picking a tag, deleting the current one and
                            // adding a custom one.
                            view?.tagDialog = NumberTagDialogUtil.showNumberTagBottomDialog(parentActivity, tagList, relation, localTagNumberNameModule, acount,
                                object :
                                    NumberTagBottomSheetDialog.OnItemClickListener {
                                    override fun onClick(tag: NumTag?) {
                                        // The relation is saved locally and the list reloads at
                                        // once. Only after that is the mark sent to the server,
                                        // and the server's result is just logged.
                                        NumberTagService.saveTagRelation(tag?.tagId!!, number!!, countryCode, normalizedNumber, 0, true)
                                        queryDialingHistory(view?.imsi!!)
                                        parentActivity.hideLoading()
                                        NumberTagManager.addPhoneMark(tag.tagId, normalizedNumber)
                                            .subscribe(object : Observer<Boolean> {
                                                override fun onNext(t: Boolean) {
                                                    Timber.d("onNext")
                                                }

                                                override fun onSubscribe(d: Disposable) {
                                                    Timber.d("onSubscribe")
                                                }

                                                override fun onError(e: Throwable) {
                                                    Timber.d("onError")
                                                }

                                                override fun onComplete() {
                                                    Timber.d("addPhoneMark")
                                                }

                                            })
                                    }

                                    // Acts only when the number already had a local tag record.
                                    // After the user confirms, only a mark whose relationFrom is
                                    // "userMarkVO" is removed, and any other source leaves the tag
                                    // in place.
                                    override fun onDelete(tag: NumTag?) {
                                        Timber.d("onDelete relationFrom = " + localTagNumberNameModule?.relationFrom + " , isCustom = " + localTagNumberNameModule?.isCustom + ", tagId1 = " + tag?.tagId + ", tagId2 = " + localTagNumberNameModule?.tagId)
                                        if (localTagNumberNameModule != null) {
                                            NumberTagDialogUtil.showDeletTagDialog(parentActivity, object : DeleteTagDialog.DeleteTagListener {
                                                override fun onConfirm(tagName: String) {
                                                    if (localTagNumberNameModule.relationFrom == "userMarkVO") {
                                                        // Only this number's own user mark is removed:
                                                        // other numbers with the same tag and this
                                                        // number's phone-sourced mark stay.
                                                        DeleteHelper(PhoneTagRelationModel::class.java)
                                                                .where(PhoneTagRelationModel_Table.tagId.eq(localTagNumberNameModule.tagId))
                                                                .and(PhoneTagRelationModel_Table.normalizedNumber.eq(normalizedNumber))
                                                                .and(PhoneTagRelationModel_Table.relationFrom.eq(NumberTagManager.TAG_FROM_USER))
                                                                .excute()
                                                        // A custom tag is removed only locally. A non-custom
                                                        // tag also has its server mark deleted, and the list
                                                        // reloads once that call completes.
                                                        if (localTagNumberNameModule.isCustom == 0) {
                                                            NumberTagManager.delPhoneMark(localTagNumberNameModule.tagId, normalizedNumber)
                                                                    .subscribe(object : Observer<Boolean> {
                                                                        override fun onNext(t: Boolean) {
                                                                            Timber.d("onNext")
                                                                        }

                                                                        override fun onSubscribe(d: Disposable) {
                                                                            Timber.d("onSubscribe")
                                                                        }

                                                                        override fun onError(e: Throwable) {
                                                                            Timber.d("onError")
                                                                        }

                                                                        override fun onComplete() {
                                                                            Timber.d("addPhoneMark")
                                                                            view?.imsi?.let { queryDialingHistory(it) }
                                                                        }

                                                                    })
                                                        }
                                                        // This reload runs right after the local delete, so
                                                        // the list changes without waiting for the server.
                                                        queryDialingHistory(view?.imsi!!)
                                                    }
                                                }
                                            })
                                        }
                                    }

                                    // On confirm, any existing server mark for the number is
                                    // removed first, then the custom tag is saved, and the list
                                    // reloads when the save completes.
                                    override fun onCustomClick() {
                                        view?.addTagDialog = NumberTagDialogUtil.showAddTagDialog(parentActivity, object : AddCustomTagDialog.AddCustomTagListener{
                                            override fun onConfirm(tagName: String) {
                                                // tag.tagId was copied from the local record, so a
                                                // non-null value here means that record was found.
                                                if (tag.tagId != null) {
                                                    Timber.d("onCustomClick saveCustomTag_onComplete tagId = " + tag.tagId)
                                                    delServerTagName(tag.tagId, normalizedNumber, localTagNumberNameModule!!.relationFrom!!,localTagNumberNameModule.isCustom)
                                                }
                                                NumberTagManager.saveCustomTag(tagName, countryCode, number, normalizedNumber)
                                                    .subscribe(object : Observer<Boolean> {
                                                        override fun onNext(t: Boolean) {
                                                            Timber.d("saveCustomTag_onNext")
                                                        }

                                                        override fun onError(e: Throwable) {
                                                            Timber.d("saveCustomTag_onError")
                                                        }

                                                        override fun onComplete() {
                                                            Timber.d("saveCustomTag_onComplete")
                                                            view?.imsi?.let { queryDialingHistory(it) }
                                                        }

                                                        override fun onSubscribe(d: Disposable) {
                                                            Timber.d("saveCustomTag_onSubscribe")
                                                        }

                                                    })

                                            }

                                        })

                                    }

                                })
                            // flatMap must return an Observable, so the model is wrapped here. The
                            // sheet has already opened as a side effect.
                            Observable.just(model)
                        }
                        .compose(RxUtil.ioMain())
                        .subscribe(object : Observer<NumTagModel> {
                            override fun onSubscribe(d: Disposable) {
                                Timber.d("onTagClick onSubscribe")
                            }

                            // The model needs no further step here because the sheet was opened
                            // inside flatMap.
                            override fun onNext(t: NumTagModel) {

                            }

                            // Loading is hidden here when the dictionary load or flatMap fails. On
                            // success it was already hidden inside flatMap.
                            override fun onError(e: Throwable) {
                                Timber.d("onTagClick onError")
                                parentActivity.hideLoading()
                            }

                            override fun onComplete() {
                                Timber.d("onTagClick onComplete")
                            }

                        })
            }
        }


    }

    /**
     * Carries the dictionary and this number's tag data through the flatMap. amount is kept as
     * text and parsed back to an Int. toString lists only tagList and numTag.
     */
    data class NumTagModel(
            var tagList: List<NumTag>? = null,
            var numTag: NumTag? = null,
            var amount: String? = null,
            var relationFrom: String? = null
    ) {
        override fun toString(): String {
            return "NumTagModel(tagList=$tagList, numTag=$numTag)"
        }
    }

    /**
     * Removes the mark only for that source and flag combination and does nothing otherwise.
     * phoneNum must be non-null.
     */
    internal fun delServerTagName(tagId: String?, phoneNum: String?, relationFrom: String, isCustom: Int) {
        // Removes the server-side phone mark of a non-custom tag marked by the user
        if (relationFrom == "userMarkVO" && isCustom == 0) {
            NumberTagManager.delPhoneMark(tagId, phoneNum!!).subscribe(object : Observer<Boolean> {
                override fun onNext(t: Boolean) {
                    Timber.d("delServerTagName onNext")
                }

                override fun onSubscribe(d: Disposable) {
                    Timber.d("delServerTagName onSubscribe")
                }

                override fun onError(e: Throwable) {
                    Timber.d("delServerTagName onError")
                }

                override fun onComplete() {
                    Timber.d("delServerTagName addPhoneMark")
                    // The event is posted as sticky, so EventBus also hands it to a subscriber
                    // that registers later. onFireGlobalEvent reloads the list for this key.
                    EventBusUtil.postSticky(FireGlobalEvent("update_phonenum_tag"))
                }

            })
        }
    }
}
